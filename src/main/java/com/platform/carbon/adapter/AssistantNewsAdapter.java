/*
 * Binds a list of NewsBean items to rows that each show one title, and tapping a title opens that
 * item through WebActivityStartConstructor. The list and context come from SuperRecyclerAdapter as
 * dataList and context, and each bind hands the item at the bound position to its holder.
 */
package com.platform.carbon.adapter;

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

public class AssistantNewsAdapter extends SuperRecyclerAdapter<NewsBean, AssistantNewsAdapter.ItemHolder> {

    public AssistantNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params apply, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_assistant_news, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        // A null entry in dataList is allowed here; setData then hides the row instead of drawing
        // it.
        itemHolder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * A null bean hides the row; binding real data makes it visible again, so a recycled holder
         * shows its new item.
         */
        public void setData(final NewsBean newsBean) {
            if (newsBean == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            tvTitle.setText(newsBean.getTitle());
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter to have been built with an Activity context; any
                    // other Context throws ClassCastException on tap.
                    WebActivityStartConstructor.start((Activity) context,newsBean);
                }
            });
        }
    }
}
