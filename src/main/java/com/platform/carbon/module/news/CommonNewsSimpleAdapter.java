/*
 * Adapter for the compact news list, where each row shows only a title. Tapping the title opens
 * the item's web page. Rows are built by the inner ItemHolder, which reads the adapter's context.
 */
package com.platform.carbon.module.news;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.function.WebActivityStartConstructor;

/**
 * 精简样式的新闻适配器
 */
public class CommonNewsSimpleAdapter extends SuperRecyclerAdapter<NewsBean, CommonNewsSimpleAdapter.ItemHolder> {


    public CommonNewsSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_news_simple, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.setData(dataList.get(position));
    }


    /**
     * An inner, non-static class, so the click handler can reach the adapter's context field.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
        }

        public void setData(final NewsBean newsBean) {
            // A null item collapses the row and skips binding, leaving the title and listener from
            // the row's earlier use.
            if (newsBean == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            // Recycled rows may have been hidden by a null item before, so visibility is restored
            // on every bind.
            itemView.setVisibility(View.VISIBLE);

            tvTitle.setText(newsBean.getTitle());
            // Only the title text is clickable, not the whole row.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the adapter was built with an Activity context. Any other
                    // Context type fails here with ClassCastException.
                    WebActivityStartConstructor.start((Activity) context,newsBean);
                }
            });
        }

    }

}
