/*
 * Lists team search results, showing each result's company name together with the current search
 * word. searchWord stores the word, and each later bind passes it with the name to
 * StringUtils.changeBuilder, so rows already on screen keep their old text until they are rebound.
 * A tap on a row's parent layout reports the row position through the OnIntListener set by
 * setOnItemClick.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.utils.StringUtils;

public class SearchTeamAdapter extends SuperRecyclerAdapter<SearchTeamBean.DataListBean,SearchTeamAdapter.ItemHolder>{
    /**
     * Receives the tapped row's position and is not null-checked, so setOnItemClick has to be
     * called before any row can be tapped.
     */
    OnDialogListener.OnIntListener onItemClick;

    public void searchWord(String word) {
        this.word = word;
    }

    /**
     * Read by setDataList at bind time; it stays null until searchWord is called.
     */
    String word;

    public SearchTeamAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_search, viewGroup,false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    public void setOnItemClick(OnDialogListener.OnIntListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        itemHolder.setDataList(dataList.get(i),i);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private LinearLayout llParent;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            llParent = (LinearLayout)itemView.findViewById(R.id.ll_parent);
        }

        public void setDataList(SearchTeamBean.DataListBean messageItemBean,int n) {
            tvName.setText(StringUtils.changeBuilder(messageItemBean.getCompanyName(),word,context));
            // n is the position captured at bind time; after items are inserted or removed, a row
            // reports its new position only once it has been rebound.
            llParent.setOnClickListener(view -> {
                onItemClick.onClick(n);
            });
        }
    }
}
