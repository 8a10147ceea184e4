/*
 * Shows each green tutorial item as a rounded cover image. On a tap, when a user is signed in, it
 * records a click event with the item id, user id and phone. It then opens the strategy web page
 * for that item's id. Signed-out taps skip the event but still open the page.
 */
package com.platform.carbon.module.material.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.utils.GlideUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GreenAdapter extends BaseQuickAdapter<TutorialBean.GreenBean, BaseViewHolder> {


    public GreenAdapter() {
        super(R.layout.item_horizontal_pic);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TutorialBean.GreenBean greenBean) {
        // The listener is set on the row container rather than the image, so the whole row is
        // tappable, and it captures the bean from this bind.
        baseViewHolder.getView(R.id.ll_horizontal_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event is sent only when Global holds user info, because the user id and
                // phone go into its parameters.
                if (Global.getUserInfoBean() != null) {
                    //点击次数统计
                    Map<String, Object> p = new HashMap<>();
                    p.put("Interesting_practice1_ID", greenBean.getId());
                    p.put("Interesting_practice1_UserID", Global.getUserInfoBean().getUserId());
                    p.put("Interesting_practice1_UserPhone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(getContext(), "Interesting.practice1.click", p);
                }

                // The page opens whether or not the event was recorded, with the id concatenated
                // as the taskId query value.
                String url = "https://cdn.example/file/202204/youLiao/#/strategy?taskId=" + greenBean.getId();
                WebActivityStartConstructor.start(getContext(), url);

            }
        });

        ImageView iv = baseViewHolder.getView(R.id.iv_pic);
        // Corner radius 20 is passed to the shared GlideUtil round loader.
        GlideUtil.getInstance().loadRoundImage(iv, greenBean.getImgCover(), 20);
    }
}
