/*
 * Shows each ActiviBean as a single rounded banner image and routes its clicks. A click first runs
 * parseData. When a user is logged in, parseData logs a MobclickAgent event chosen by the banner
 * id, and it always passes the item to SwitchHelper. The click then records a ZhugeSDK event whose
 * name and content depend on whether Global holds a user. There is only one layout, so getLayoutId
 * ignores the view type.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.utils.GlideUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenVipAdapter extends BaseBannerAdapter<ActiviBean> {
    /**
     * Held for the adapter's lifetime and used for the analytics calls and SwitchHelper.
     */
    private Context context;

    public OpenVipAdapter(Context context) {
        this.context = context;
    }
    @Override
    protected void bindData(BaseViewHolder<ActiviBean> holder, ActiviBean item, int position, int pageSize) {
        // iv_pic is looked up in item_highlev_gift, the only layout this adapter returns.
        ImageView iv_pic = holder.findViewById(R.id.iv_pic);
        // Loads item.getImage() through GlideUtil with corner radius 16.
        GlideUtil.getInstance().loadRoundImage(iv_pic,item.getImage(),16);
        // A new listener is set on every bind and replaces the previous one, so a recycled holder
        // reports the item currently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the login check, so SwitchHelper is reached for logged-out users
                // too.
                parseData(item);
                // With a user logged in, only the banner id goes to ZhugeSDK. No click time or
                // user fields are sent here.
                if (Global.getUserInfoBean() != null) {
                    JSONObject zhuge = new JSONObject();
                    try {
                        zhuge.put("Banner_id", item.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(context, "会员活动_开通页面广告_点击", zhuge);
                }else{
                    Map<String, Object> eventObject = new HashMap<>();
                    eventObject.put("source", 8);
                    MobclickAgent.onEventObject(context, "通用_tab_登录_点击", eventObject);
                    JSONObject zhuge = new JSONObject();
                    try {
                        zhuge.put("source", 8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(context, "通用_tab_登录_点击", zhuge);
                }

            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        // Returns the same layout for every view type.
        return R.layout.item_highlev_gift;
    }
    /**
     * For a logged-in user, picks one MobclickAgent event by exact id match and sends the user's
     * id and phone with it. For example, id "1" logs Metro.click. An unlisted or null id logs
     * nothing, but the item still goes to SwitchHelper.
     */
    private void parseData(ActiviBean item) {
        if (Global.getUserInfoBean() != null) {
            if (TextUtils.equals("1", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Metro.click", eventObject);
            } else if (TextUtils.equals("2", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Bus.click", eventObject);
            } else if (TextUtils.equals("EHD8472JSDS", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Answer.click", eventObject);
            } else if (TextUtils.equals("SIGNIN00001", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.signin.click", eventObject);
            } else if (TextUtils.equals("STEP001", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.walking.click", eventObject);
            } else if (TextUtils.equals("SHARE001", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.share.click", eventObject);
            } else if (TextUtils.equals("METRO_LC_001", item.getId())) {
                Map<String, Object> eventObject = new HashMap<>();
                eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "LowCarbon_click", eventObject);
            }
        }
        // Reached on every call, with or without a user.
        SwitchHelper.Instance().switchTask(context,item);
    }
}
