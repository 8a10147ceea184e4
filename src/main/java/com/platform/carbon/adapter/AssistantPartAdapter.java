/*
 * Binds news categories as sections, each with a clickable title and a nested vertical list of
 * that category's news drawn by AssistantNewsAdapter. Each holder builds its own inner
 * RecyclerView, layout manager, adapter and divider once, when it is created. Binding then only
 * swaps the inner adapter's data, so a recycled section reuses the same inner list. Tapping a
 * section title opens NewsListActivity for the category's id and name.
 */
package com.platform.carbon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.NewsCategoryBean;
import com.platform.carbon.module.news.NewsListActivity;
import com.platform.carbon.widget.LinearDecoration;

public class AssistantPartAdapter extends SuperRecyclerAdapter<NewsCategoryBean, AssistantPartAdapter.ItemHolder> {

    public AssistantPartAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_assistant_part, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        itemHolder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private RecyclerView recyclerView;
        private AssistantNewsAdapter assistantNewsAdapter;
        private LinearDecoration linearDecoration;

        /**
         * Set-up lives in the constructor and not in setData, so rebinding a recycled holder does
         * not stack another layout manager, adapter or divider each time.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            assistantNewsAdapter = new AssistantNewsAdapter(context);
            recyclerView.setAdapter(assistantNewsAdapter);
            // A new holder always starts with linearDecoration null, so each inner list gets
            // exactly one divider decoration.
            if(linearDecoration == null) {
                linearDecoration = new LinearDecoration.Builder(context).setDivder(R.dimen.gap_semi_dp).setDividerColor(R.color.grey_e6e6e6).setDividerEnd(1).build();
                recyclerView.addItemDecoration(linearDecoration);
            }
        }

        public void setData(final NewsCategoryBean data) {
            if (data == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            tvTitle.setText(data.getFuncName());
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and name are read from the bound category when tapped, and the cast
                    // needs an Activity context, as in AssistantNewsAdapter.
                    NewsListActivity.start((Activity) context,data.getFuncId(), data.getFuncName(),true);
                }
            });
            // When the news list is null the nested adapter is given an empty list.
            if(data != null && data.getNewsList() != null){
                // Replacing the inner list on every bind keeps a recycled section from still
                // showing the previous category's news.
                assistantNewsAdapter.setDataList(data.getNewsList());
            } else {
                assistantNewsAdapter.setDataList(new ArrayList<>());
            }
        }
    }
}
