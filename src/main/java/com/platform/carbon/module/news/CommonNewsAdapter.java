/*
 * Recycler adapter that inflates the standard news row and binds each NewsBean through NewsHolder.
 * The holder's default click handling opens the item's web page.
 */
package com.platform.carbon.module.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.NewsBean;

public class CommonNewsAdapter extends SuperRecyclerAdapter<NewsBean, NewsHolder> {

    public CommonNewsAdapter(Context context) {
        super(context);
    }


    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being attached twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_news, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, final int position) {
        // The two-argument setDatas installs the default listener that opens the news item in the
        // web activity.
        holder.setDatas(context, dataList.get(position));
    }

}
