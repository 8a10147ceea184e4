/*
 * Shows a title row at position 0 followed by one row per category, so each adapter position is
 * the data index plus one. getItemViewType gives 0 for the title and 1 for categories,
 * onCreateViewHolder inflates by that type and onBindViewHolder picks the holder class. The first
 * title holder reads the title view's height once layout has run and keeps it in scrollHeight,
 * which callers read through getScrollHeight. A tap on a category row hands that row's bean to the
 * OnCategoryClickListener.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.NewsCategoryBean;

public class NewsCategoryAdapter extends SuperRecyclerAdapter<NewsCategoryBean, RecyclerView.ViewHolder> {
    private OnCategoryClickListener listener;
    /**
     * A null or empty constructor title is stored as "", so the title row shows blank text.
     */
    private String title;
    /**
     * Stays 0 until the first title holder's posted runnable has run after layout.
     */
    private int scrollHeight;

    public NewsCategoryAdapter(Context context, String title) {
        super(context);
        if (TextUtils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    @Override
    public int getItemCount() {
        //默认有标题部分
        return dataList != null ? dataList.size()+1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Type 0 is the title row; every other type gets a category row.
        if (viewType != 0) {
            View view = inflater.inflate(R.layout.item_news_category, viewGroup, false);
            return new ItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_common_title_fix, viewGroup, false);
            return new TitleHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder itemHolder, int i) {
        // Position 0 binds the title; position 3, for example, binds category index 2.
        if (itemHolder instanceof TitleHolder) {
            ((TitleHolder) itemHolder).setData();
        } else if (itemHolder instanceof ItemHolder) {
            //由于使用已经加上标题占位,这里要是要获取真实的数据列表的内容则需要减去1
            ((ItemHolder) itemHolder).setData(i - 1);
        }
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title, so the title cannot be moved or repeated.
        if (position != 0) {
            return 1;
        }
        return 0;
    }

    public interface OnCategoryClickListener {
        void onItemClick(NewsCategoryBean more);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }

        public void setData(final int position) {
            final NewsCategoryBean more = dataList.get(position);
            // A null entry still takes a row but hides it; non-null entries set VISIBLE again
            // because the holder may have been hidden on an earlier bind.
            if (more == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after rows are bound.
                    if (listener != null) {
                        listener.onItemClick(more);
                    }
                }
            });

            title.setText(more.getFuncName());
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {

        private TextView tvTitleItem;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitleItem = itemView.findViewById(R.id.tv_title_item);
            // Horizontal padding comes from the common dimens, and top and bottom padding are
            // zero.
            tvTitleItem.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_padding_left), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_padding_right), 0);
            //这里记录这个item滑动距离
            if (scrollHeight <= 0) {
                // Posting defers the read until after layout, when getHeight returns the measured
                // height; read straight away in the constructor it would still be 0. Holders made
                // once the value is positive skip this.
                tvTitleItem.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollHeight = tvTitleItem.getHeight();
                    }
                });
            }
        }

        public void setData() {
            tvTitleItem.setText(title);
        }
    }
}
