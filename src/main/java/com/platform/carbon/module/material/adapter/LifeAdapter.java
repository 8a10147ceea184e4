/*
 * Lays out life posts in a list. The first item uses a near-square cover view, and every later
 * item uses a taller cover. Title, author name, like count and a circular avatar are filled in by
 * ItemHolder. For each bind, onBindViewHolder calls setData to fill the views, then toWebH5 to
 * attach a click that logs an event for signed-in users and opens the post's strategy web page.
 * Items are read from the inherited dataList.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.LifeBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LifeAdapter extends SuperRecyclerAdapter<LifeBean, LifeAdapter.ItemHolder> {
    /**
     * Kept to inflate rows and passed into the holder for sizing, image loads and analytics.
     */
    Context context;

    public LifeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public LifeAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(LifeAdapter.ItemHolder holder, int position) {

        // Both calls run on every bind, so a recycled holder gets fresh views and a listener that
        // captures the current bean.
        holder.setData(dataList.get(position), position, context);
        holder.toWebH5(dataList.get(position), position, context);

    }

    /**
     * Static, so it keeps no adapter reference, and it receives the context as a parameter on each
     * call instead.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        ImageView mIvPic;
        ImageView mIvArrow;
        TextView mTvName;
        ImageView mIvFirstPic;
        ImageView mIvOtherPic;
        TextView mTvLikeChecked;
        TextView mTvLikeDefault;
        TextView mTvCount;

        LinearLayoutCompat mCard;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvPic = itemView.findViewById(R.id.iv_pic);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvFirstPic = itemView.findViewById(R.id.iv_first_pic);
            mIvOtherPic = itemView.findViewById(R.id.iv_other_pic);
            mTvLikeChecked = itemView.findViewById(R.id.tv_like_checked);
            mTvLikeDefault = itemView.findViewById(R.id.tv_like_default);
            mCard = itemView.findViewById(R.id.card);
        }

        public void setData(LifeBean bean, int position, Context context) {
            // Only position 0 shows the first-picture view, and every other position shows the
            // other view; both branches set both visibilities because holders are recycled.
            if (position == 0) {
                mIvFirstPic.setVisibility(View.VISIBLE);
                mIvOtherPic.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mIvFirstPic.getLayoutParams();
                // The base size is half of the window width minus 132, and the height keeps it
                // while the width drops a further 8 dp; for example, a 1080 window gives 474 high
                // and 474 minus 8 dp in pixels wide.
                int width = (int) (float) ((DisplayUtil.getWindowWidth(context) - 132) / 2);
                params.width = width - DisplayUtil.dip2px(context, 8);
                params.height = width;

                ((RequestBuilder) Glide.with(context)
                        .load(bean.getImgCover())
                        .transform(new CenterCrop(), new RoundedCorners(20)))
                        .into(mIvFirstPic);
            } else {
                ViewGroup.LayoutParams params = mIvOtherPic.getLayoutParams();
                // This uses the same base, but the height is base / 156 * 200; for example, base
                // 474 gives 607.69, which is truncated to 607.
                float width = (DisplayUtil.getWindowWidth(context) - 132) / 2;
                params.width = (int) width - DisplayUtil.dip2px(context, 8);
                params.height = (int) ((width + 0.0f) / 156 * 200);
                mIvFirstPic.setVisibility(View.GONE);
                mIvOtherPic.setVisibility(View.VISIBLE);
                ((RequestBuilder) Glide.with(context)
                        .load(bean.getImgCover())
                        .transform(new CenterCrop(), new RoundedCorners(20)))
                        .into(mIvOtherPic);

            }

            mTvTitle.setText(bean.getHeadLine());
            mTvName.setText(bean.getNickName());

            // The like flag is a string, and only "1" shows the checked view, while anything else,
            // including null, shows the default one. The count is turned into text and goes on
            // whichever view is visible.
            if (TextUtils.equals("1", bean.getLiked())) {
                mTvLikeChecked.setVisibility(View.VISIBLE);
                mTvLikeDefault.setVisibility(View.GONE);
                mTvLikeChecked.setText("" + bean.getLikeNum());
            } else {
                mTvLikeChecked.setVisibility(View.GONE);
                mTvLikeDefault.setVisibility(View.VISIBLE);
                mTvLikeDefault.setText("" + bean.getLikeNum());
            }

            // The avatar is loaded as a circle into the view found as iv_arrow.
            GlideUtil.getInstance().loadCircleImage(mIvArrow, bean.getAvatar());
        }

        //跳转H5界面
        public void toWebH5(LifeBean bean, int position, Context context) {
            // A new listener is set on each bind and replaces the one left from the holder's
            // previous item.
            mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The event is sent only when user info is present, and the page opens in
                    // either case.
                    if (Global.getUserInfoBean() != null) {
                        //点击次数统计
                        Map<String, Object> p = new HashMap<>();
                        p.put("Interesting_play1_ID", bean.getId());
                        p.put("Interesting_play1_UserID", Global.getUserInfoBean().getUserId());
                        p.put("Interesting_play1_UserPhone", Global.getUserInfoBean().getPhone());

                        MobclickAgent.onEventObject(context, "Interesting.play1.click", p);
                    }

                    String url = "https://cdn.example/file/202204/youLiao/#/strategy?taskId=" + bean.getId();
                    WebActivityStartConstructor.start(context, url);

                }
            });
        }
    }
}
