/*
 * Binds ActiviBean items into banner pages using one of two layouts. Items that carry a ready-made
 * view from getPandaView have that view moved into a FrameLayout container. All other items show a
 * rounded image loaded from getImage. getViewType and getLayoutId share the
 * TYPE_NORMAL/TYPE_SPECIAL codes, so the layout inflated for a position matches the branch
 * bindData takes. On image pages a click first runs parseData, which logs a per-banner event and
 * hands the item to SwitchHelper. It then sends another click event whose content depends on
 * whether Global holds a logged-in user.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerAdapter extends BaseBannerAdapter<ActiviBean> {
    /**
     * View-type codes returned by getViewType and mapped back to layouts in getLayoutId.
     * TYPE_SPECIAL marks items that bring their own view.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_SPECIAL = 2;
    /**
     * Held for the adapter's lifetime and passed to every analytics call and to SwitchHelper.
     */
    private Context context;

    public HomeBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only delegates to the base class, so payloads are not used for partial rebinding here.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder<ActiviBean> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected int getViewType(int position) {
        // mList is the base adapter's data list. The type depends only on whether the item has a
        // view: an item whose getPandaView() is null gets TYPE_NORMAL (1) and therefore
        // item_highlev_gift.
        ActiviBean item = mList.get(position);
        return item.getPandaView() == null ? TYPE_NORMAL : TYPE_SPECIAL;
    }

    @Override
    protected void bindData(BaseViewHolder<ActiviBean> holder, ActiviBean item, int position, int pageSize) {
        // Both layouts are searched with the same ids, so one bind method serves both view types.
        FrameLayout flParent = holder.findViewById(R.id.rl_parent);
        ImageView ivImage = holder.findViewById(R.id.iv_pic);
        if (item.getPandaView() != null) {
            ivImage.setVisibility(View.GONE);
            if (flParent != null) {
                flParent.setVisibility(View.VISIBLE);
                // Clears whatever a recycled holder hosted before, so the container holds only
                // this item's view.
                flParent.removeAllViews();
                // A View can have only one parent, and addView throws IllegalStateException while
                // the view is still attached elsewhere, for example to a page bound earlier. The
                // view is therefore detached from its old parent first.
                ViewGroup parent = (ViewGroup) item.getPandaView().getParent();
                if (parent != null) {
                    parent.removeView(item.getPandaView());
                }
                flParent.addView(item.getPandaView());
            }
        } else{
            // Hides the container and shows the image, so a holder that last showed a special item
            // now displays the picture.
            flParent.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            // Loads item.getImage() into the ImageView through GlideUtil with corner radius 16.
            GlideUtil.getInstance().loadRoundImage(ivImage, item.getImage(),16);
            // Only image pages get a click listener. The callback captures this item, so it
            // reports the banner bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the login check, so the SwitchHelper hand-off happens for
                    // logged-out users too. Only the per-id events inside parseData require a
                    // user.
                    parseData(item);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> eventObject = new HashMap<>();
                        eventObject.put("User_id", Global.getUserInfoBean().getUserId());
                        eventObject.put("User_name", Global.getUserInfoBean().getNickName());
                        eventObject.put("User_phone", Global.getUserInfoBean().getPhone());
                        eventObject.put("Banner_id", item.getId());
                        MobclickAgent.onEventObject(context, "mission_banner_click", eventObject);
                        // The click time is formatted with the device's default locale and time
                        // zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dt = new Date();
                        JSONObject zhuge = new JSONObject();
                        try {
                            zhuge.put("Banner_id", item.getId());
                            zhuge.put("Click_time", simpleDateFormat.format(dt));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ZhugeSDK.getInstance().track(context, "APP_首页_Banner_点击", zhuge);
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

    }

    /**
     * Sends one MobclickAgent event chosen by the banner id, with the user's id and phone, and
     * only when a user is logged in. TextUtils.equals is used, so a null id matches no branch. For
     * example, id "STEP001" logs Health.walking.click, and an unlisted id logs nothing.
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
        // Reached whether or not a user is logged in, so every image-banner click is passed to
        // SwitchHelper.
        SwitchHelper.Instance().switchTask(context,item);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Must agree with getViewType. TYPE_SPECIAL inflates the addview layout for items with
        // their own view, and any other type gets the plain image layout.
        if (viewType == TYPE_SPECIAL) {
            return R.layout.item_highlev_gift_addview;
        }
        return R.layout.item_highlev_gift;
    }
}
