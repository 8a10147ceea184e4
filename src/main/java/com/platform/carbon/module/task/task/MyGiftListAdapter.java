/*
 * Binds activity entries for the gift list: a logo, a title with an optional custom colour, an
 * optional animated badge, a description, reward text and a status label. How the status label is
 * handled depends on the adapter's indexType. On every bind, setData rewrites each view it manages
 * and reattaches the click handlers, which forward the row's bean to the single
 * OnItemClickListener. The listener is read when a click happens, not when the row is bound, so it
 * can be set or replaced after rows are shown.
 */
package com.platform.carbon.module.task.task;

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
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.function.GlideOptions;

public class MyGiftListAdapter extends SuperRecyclerAdapter<ActiviBean, MyGiftListAdapter.ItemHolder> {

    private LayoutInflater inflater;
    /**
     * May stay null; every click handler checks it and then does nothing.
     */
    private OnItemClickListener listener;
    /**
     * Tab selector. "1" keeps the status text invisible, while any other value colours the known
     * status strings and hides the badge image.
     */
    private String indexType;

    public MyGiftListAdapter(Context context, String indexType) {
        this.context = context;
        this.indexType = indexType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        itemHolder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivLogo;

        private ImageView ivPic;

        private TextView tvTitle;

        private TextView tvDesc;

        private TextView tvBenefit;

        private TextView tvStatus;

        public ItemHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvBenefit = itemView.findViewById(R.id.tv_benefit);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        public void setData(final ActiviBean data) {
            // A null bean returns early and leaves the recycled row showing whatever it was last
            // bound to.
            if (data == null) {
                return;
            }
            Glide.with(ivLogo).load(data.getLogo())
                    .apply(GlideOptions.baseOptions()).into(ivLogo);
            tvTitle.setText(data.getActTitle());
            // An empty colour string falls back to the fixed grey. Otherwise the bean's string
            // goes to Color.parseColor, which throws IllegalArgumentException if it cannot parse
            // it.
            if (TextUtils.isEmpty(data.getTitleFontColor())) {
                tvTitle.setTextColor(Color.parseColor("#595959"));
            } else {
                tvTitle.setTextColor(Color.parseColor(data.getTitleFontColor()));
            }

            // Only the codes "01" and "02" show the GIF image, each with its own drawable; empty
            // or other codes hide it.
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
            tvDesc.setText(data.getActDesc());
            if (TextUtils.isEmpty(data.getRewardDesc())) {
                tvBenefit.setVisibility(View.GONE);
            } else {
                tvBenefit.setVisibility(View.VISIBLE);
                tvBenefit.setText(data.getRewardDesc());
            }
            // Only a null value hides the label; an empty string still goes through the branches
            // below.
            if (data.getFunDesc() == null) {
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setText(data.getFunDesc());
                // INVISIBLE, unlike GONE, keeps the label's space in the row.
                if (indexType.equals("1")) {
                    tvStatus.setVisibility(View.INVISIBLE);
                } else {
                    // Outside tab "1", whenever the bean has status text, the badge is hidden,
                    // overriding the gifCode choice made above.
                    ivPic.setVisibility(View.GONE);
                    if (TextUtils.equals(data.getFunDesc(), "未参与")) {
                        tvStatus.setTextColor(context.getResources().getColor(R.color.gray_aaa));
                        tvStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(data.getFunDesc(), "已参与")) {
                        tvStatus.setTextColor(context.getResources().getColor(R.color.blue_6c6));
                        tvStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(data.getFunDesc(), "去参与")) {
                        tvStatus.setTextColor(context.getResources().getColor(R.color.blue_6c6));
                        tvStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Unknown status strings keep the label's space but show nothing.
                        tvStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Handlers are set again on every bind so each one captures the bean currently in this
            // row. The status label calls onFunctionClick, while the row and the reward text both
            // call onItemClick.
            tvStatus.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFunctionClick(data);
                }
            });

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });

            tvBenefit.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(ActiviBean data);

        void onFunctionClick(ActiviBean data);
    }
}
