/*
 * Binds EnergyTaskPublicBean items from dataList into item_hlevel_walk rows and forwards taps to
 * one OnItemClickListener. Each bind sets the logo, the title and its color, an optional GIF
 * badge, the description, the reward text and a status chip styled by its text. The chip reports
 * onFunctionClick, while both the row and the reward text report onItemClick.
 */
package com.platform.carbon.module.community.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.function.GlideOptions;

public class TaskPublicAdapter extends SuperRecyclerAdapter<EnergyTaskPublicBean, TaskPublicAdapter.ItemHolder> {

    /**
     * The listener is read at click time, so a listener set after rows are bound still receives
     * their taps; while it is null, taps are dropped.
     */
    private OnItemClickListener listener;

    public TaskPublicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hlevel_walk, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivPic;
        private ImageView ivLogo;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvBenefit;
        private TextView tvStatus;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvBenefit = itemView.findViewById(R.id.tv_benefit);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivPic = itemView.findViewById(R.id.iv_pic);
            // The status chip is hidden until the first bind, and setData always makes it visible
            // again.
            tvStatus.setVisibility(View.GONE);
        }

        public void setData(final EnergyTaskPublicBean data) {
            // A null item returns early, so a recycled holder keeps the views of the row it showed
            // before.
            if (data == null) return;

            Glide.with(ivLogo).load(data.getLogo())
                    .apply(GlideOptions.baseOptions())
                    .into(ivLogo);
            tvTitle.setText(data.getTaskTitle());

            // An empty or null color falls back to a fixed grey. A non-empty value must be in a
            // format Color.parseColor accepts, or it throws IllegalArgumentException.
            if (TextUtils.isEmpty(data.getTitleFontColor())) {
                tvTitle.setTextColor(Color.parseColor("#595959"));
            } else {
                tvTitle.setTextColor(Color.parseColor(data.getTitleFontColor()));
            }

            // Only the codes "01" and "02" show a bundled animated GIF. An empty code or any other
            // code hides the image, so a recycled row never keeps a badge its new item lacks.
            if (TextUtils.isEmpty(data.getGifCode())) {
                ivPic.setVisibility(View.GONE);
            } else if (TextUtils.equals("01", data.getGifCode())) {
                ivPic.setVisibility(View.VISIBLE);
                Glide.with(context).asGif().load(R.drawable.ic_red_bag).into(ivPic);
            } else if (TextUtils.equals("02", data.getGifCode())) {
                ivPic.setVisibility(View.VISIBLE);
                Glide.with(context).asGif().load(R.drawable.ic_train_coupon).into(ivPic);
            } else {
                ivPic.setVisibility(View.GONE);
            }

            tvDesc.setText(data.getTaskDesc());
            // Visibility is set on both branches for the same recycling reason: an empty reward
            // hides text that a previous item may have shown.
            if (TextUtils.isEmpty(data.getRewardDesc())) {
                tvBenefit.setVisibility(View.GONE);
            } else {
                tvBenefit.setVisibility(View.VISIBLE);
                tvBenefit.setText(data.getRewardDesc());
            }
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(data.getFunDesc());


            // "已结束" and "已参与" share the grey style, and any other text gets the blue style. Each
            // branch sets both background and text color, so no style carries over from a recycled
            // row.
            if (TextUtils.equals("已结束", data.getFunDesc())) {
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_eb7));
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.shape_25_corner_7e9));
            } else if (TextUtils.equals("已参与", data.getFunDesc())) {
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.shape_25_corner_7e9));
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_eb7));
            } else {
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.shape_25_corner_8e6));
                tvStatus.setTextColor(context.getResources().getColor(R.color.blue_c72));

            }

            // Listeners are reattached on every bind so their lambdas capture the item now in this
            // row, not one bound earlier.
            tvStatus.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFunctionClick(data);
                }
            });

            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });
            // The reward text sends the same onItemClick as the whole row.
            tvBenefit.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(EnergyTaskPublicBean bean);

        void onFunctionClick(EnergyTaskPublicBean bean);
    }

    /**
     * Replaces any earlier listener; passing null turns all click callbacks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
