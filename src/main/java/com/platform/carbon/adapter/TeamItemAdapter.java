/*
 * Lists the user's teams from the inherited dataList, one row per team with the company name and a
 * switch button. onBindViewHolder passes each item and its position to setDataList. The button is
 * shown only for teams whose level is at least one, and tapping it reports the row position
 * through the OnIntListener set by setOnItemClick.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.listener.OnDialogListener;

public class TeamItemAdapter extends SuperRecyclerAdapter<MyTeamBean, TeamItemAdapter.ItemHolder> {
    /**
     * Receives the row position when the switch button is tapped and is not null-checked, so it
     * must be set before a visible button is tapped.
     */
    OnDialogListener.OnIntListener onItemClick;


    public TeamItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_manage, viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    public void setOnItemClick(OnDialogListener.OnIntListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        itemHolder.setDataList(dataList.get(i), i);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvMore;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        }

        public void setDataList(MyTeamBean messageItemBean, int position) {
            tvTitle.setText(messageItemBean.getCompanyName());
            // Levels below one hide the button: level 0 hides it, while level 1 or 2 shows it.
            // Both branches set the visibility so a reused row does not keep the previous team's
            // state.
            if (messageItemBean.getLevel()<1){
                tvMore.setVisibility(View.GONE);
            }else {
                tvMore.setVisibility(View.VISIBLE);
            }
            tvMore.setText("切换");
            // position is captured at bind time, so the reported index is the one from the row's
            // latest bind.
            tvMore.setOnClickListener(view -> {
                onItemClick.onClick(position);
            });
        }
    }
}
