/*
 * Turns a list of ShareMethodBean items into RecyclerView rows, each inflated from share_item_main
 * with an icon and a title. onCreateViewHolder inflates a row and wraps it in ItemHolder, and
 * onBindViewHolder passes the item at that position from the base adapter's dataList to
 * ItemHolder.setData. Tapping a row's icon hands that row's bean to the listener set through
 * setOnItemClickListener.
 */
package com.platform.carbon.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.share.bean.ShareMethodBean;

import java.util.List;

public class ShareMethodAdapter extends SuperRecyclerAdapter<ShareMethodBean, ShareMethodAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public ShareMethodAdapter(Context context, List<ShareMethodBean> dataList) {
        super(context, dataList);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching to RecyclerView, which adds the view itself.
        View view = layoutInflater.inflate(R.layout.share_item_main, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.setData(dataList.get(i));
    }

    /**
     * An inner, non-static class, so the click lambda can read the adapter's listener field.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        // 图标
        private ImageView ivIcon;
        // 标题
        private TextView tvTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void setData(ShareMethodBean data) {
            if (data == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            // Holders are recycled, so a row hidden for a null item must be made visible again
            // when it is reused for a real item.
            itemView.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(data.getIconResource());
            tvTitle.setText(data.getDescResource());
            // Only the icon is clickable. The listener is read at click time, so one set after
            // binding still gets the tap, and a null listener makes the tap do nothing.
            ivIcon.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(ShareMethodBean item);
    }
}
