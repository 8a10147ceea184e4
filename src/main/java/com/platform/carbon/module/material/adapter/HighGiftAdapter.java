/*
 * Binds activity items into a banner view pager and shows each image with rounded corners. A tap
 * runs parseData, which may log an id-specific event and always hands the bean to SwitchHelper to
 * open the matching task. After that, a general banner click event is logged for signed-in users,
 * or a login-click event with source 8 for signed-out ones. The context given to the constructor
 * is used for every analytics call and for the task switch.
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

import java.util.HashMap;
import java.util.Map;

public class HighGiftAdapter extends BaseBannerAdapter<ActiviBean> {
    /**
     * Held from construction and used for analytics and task switching instead of the item view's
     * context.
     */
    private Context context;

    public HighGiftAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder<ActiviBean> baseViewHolder, final ActiviBean item, int position, int pageSize) {
        ImageView iv = (ImageView) baseViewHolder.findViewById(R.id.iv_pic);
        GlideUtil.getInstance().loadRoundImage(iv, item.getImage(), 16);
        // The listener covers the whole item view, and item is final so the anonymous listener can
        // capture it.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseData runs first, so the id-specific event and the task switch happen before
                // the banner click event is sent.
                parseData(item);
                //数据统计
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> p = new HashMap<>();
                    p.put("User_id", Global.getUserInfoBean().getUserId());
                    p.put("User_name", Global.getUserInfoBean().getNickName());
                    p.put("User_phone", Global.getUserInfoBean().getPhone());
                    p.put("Banner_id", item.getId());
                    MobclickAgent.onEventObject(context, "mission_banner_click", p);
                } else {
                    Map<String, Object> p = new HashMap<>();
                    p.put("source", 8);
                    MobclickAgent.onEventObject(context, "general_login_click", p);
                }
            }
        });
    }

    /**
     * Compares the bean id against a fixed set of ids, each tied to its own event name, and sends
     * that event with the user id and phone. Ids outside the set, and all signed-out users, send
     * nothing here. TextUtils.equals accepts a null id, which simply matches no branch.
     */
    private void parseData(ActiviBean bean) {

        if (Global.getUserInfoBean() != null) {
            if (TextUtils.equals("1", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Metro.click", p);

            } else if (TextUtils.equals("2", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Bus.click", p);

            } else if (TextUtils.equals("EHD8472JSDS", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Answer.click", p);

            } else if (TextUtils.equals("SIGNIN00001", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.signin.click", p);

            } else if (TextUtils.equals("STEP001", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.walking.click", p);

            } else if (TextUtils.equals("SHARE001", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "Health.share.click", p);
            }else if (TextUtils.equals("METRO_LC_001", bean.getId())){
                Map<String, Object> p = new HashMap<>();
                p.put("User_id", Global.getUserInfoBean().getUserId());
                p.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(context, "LowCarbon_click", p);
            }
        }

        // Reached for every bean, signed in or not, so opening the task does not depend on any
        // event being logged.
        SwitchHelper.Instance().switchTask(context, bean);
    }

    @Override
    public int getLayoutId(int viewType) {
        // The same item layout is returned for every view type.
        return R.layout.item_highlev_gift;
    }
}
