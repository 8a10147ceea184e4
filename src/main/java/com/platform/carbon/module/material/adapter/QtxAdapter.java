/*
 * Shows tutorial items as rounded images in a RecyclerView that repeats the list endlessly once it
 * holds three or more items. Positions are mapped onto the list with a modulo, so an adapter
 * position can be far larger than the list. Each tap logs a click event for signed-in users and
 * opens the strategy web page for the item's id.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.utils.GlideUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QtxAdapter extends RecyclerView.Adapter<QtxAdapter.BaseViewHolder> {
    /**
     * The list is stored by reference, so changes to it show up on the next count or bind.
     */
    private final List<TutorialBean.QtxBean> mData;

    private Context context;

    public QtxAdapter(Context context, List<TutorialBean.QtxBean> data) {
        mData = data;
        this.context = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vertical_pic, viewGroup, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, final int position) {
        // The modulo maps any position back into the list; for example, position 7 with 3 items
        // shows item 1. An empty list gives a count of 0, so no bind runs.
        final TutorialBean.QtxBean bean = mData.get(position % mData.size());
        GlideUtil.getInstance().loadRoundImage(viewHolder.imageView, bean.getImgCover(), 20);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event is sent only with user info present, and the page opens in either
                // case.
                if (Global.getUserInfoBean() != null) {
                    //点击次数统计
                    Map<String, Object> p = new HashMap<>();
                    p.put("Interesting_look1_ID", bean.getId());
                    p.put("Interesting_look1_UserID", Global.getUserInfoBean().getUserId());
                    p.put("Interesting_look1_UserPhone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(context, "Interesting.look1.click", p);
                }

                String url = "https://cdn.example/file/202204/youLiao/#/strategy?taskId=" + bean.getId();
                WebActivityStartConstructor.start(context, url);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Three or more items report Integer.MAX_VALUE so scrolling seems endless, while fewer
        // items are shown once each with no looping.
        return mData.size() >= 3 ? Integer.MAX_VALUE : mData.size();
    }

    /**
     * This adapter's own holder, which caches the iv_pic image view.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_pic);
        }
    }
}
