/*
 * Builds a two-level team picker. Each top-level row is a team, and a team with subordinates gets
 * a nested RecyclerView driven by a TeamSelectAdapter2, plus an expand/collapse toggle. Only one
 * child can be selected across the whole tree: a child tap first clears every check flag through
 * clearCheck, then checks the tapped child and writes its id and name into ChooseTeamDialog's
 * static fields. Expansion is remembered in expanded so it survives rebinds. Clearing also enables
 * the confirm button passed to the constructor.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.dialog.ChooseTeamDialog;

import java.util.ArrayList;
import java.util.List;

public class TeamSelectAdapter extends BaseQuickAdapter<SearchTeamBean.DataListBean.SubordinateListBean, BaseViewHolder> {
    Context context;
    /**
     * Child adapters made by convert, one for each bind of a team with subordinates. Entries are
     * only ever appended, so clearCheck2 also reaches adapters from earlier binds.
     */
    List<TeamSelectAdapter2> adapter2 = new ArrayList<>();
    /**
     * Count of child adapters appended to adapter2, incremented with each add; clearCheck2 loops
     * up to this count.
     */
    int m = 0;
    TextView tvConfirm;
    /**
     * Teams currently expanded. contains and remove match entries using the bean's equals.
     */
    List<SearchTeamBean.DataListBean.SubordinateListBean> expanded = new ArrayList<>();

    public TeamSelectAdapter(Context context,TextView tvConfirm) {
        super(R.layout.item_team_select);
        this.context = context;
        this.tvConfirm = tvConfirm;
    }

    /**
     * Unchecks top-level rows and refreshes only the rows that changed. It then clears the
     * children and enables the confirm button in green.
     */
    public void clearCheck() {
        for (int i = 0; i < this.getData().size(); i++) {
            if (this.getData().get(i).isCheck()) {
                this.getData().get(i).setCheck(false);
                notifyItemChanged(i);
            }
        }
        clearCheck2();
        tvConfirm.setEnabled(true);
        tvConfirm.setTextColor(context.getResources().getColor(R.color.green_e200));
    }

    /**
     * Unchecks and refreshes every checked child in the first m child adapters. It then rebinds
     * all top-level rows, which runs convert again and appends a new child adapter for each
     * rebound team with subordinates.
     */
    public void clearCheck2() {
        for (int i = 0; i < m; i++) {
            if (adapter2.get(i) != null) {
                for (int j = 0; j < adapter2.get(i).getData().size(); j++) {
                    if (adapter2.get(i).getData().get(j).isCheck()) {
                        adapter2.get(i).getData().get(j).setCheck(false);
                        adapter2.get(i).notifyItemChanged(j);
                    }
                }
            }
        }
        notifyDataSetChanged();
        tvConfirm.setEnabled(true);
        tvConfirm.setTextColor(context.getResources().getColor(R.color.green_e200));
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchTeamBean.DataListBean.SubordinateListBean search) {
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        LinearLayout ll_parent= holder.getView(R.id.ll_parent);
        RecyclerView rcView = holder.getView(R.id.rc_view);
        // The check image's selected state follows the team's check flag on every bind.
        if (search.isCheck()) {
            ivImage.setSelected(true);
        } else {
            ivImage.setSelected(false);
        }
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        ImageView iv_up_down = (ImageView) holder.getView(R.id.iv_up_down);
        tvName.setText(search.getCompanyName());
        // Teams with subordinates show the toggle icon in place of the check image. Teams without
        // subordinates show the check image and keep the nested list hidden.
        if (search.getSubordinateList().size() > 0) {
         // Held in an array so the click listener can change it; each bind restores the team's
         // remembered expansion to both the list view and the icon.
         final boolean[] expand = {expanded.contains(search)};
            rcView.setVisibility(expand[0] ? View.VISIBLE : View.GONE);
            iv_up_down.setBackgroundResource(expand[0] ? R.mipmap.ic_teamsearch_up : R.mipmap.ic_teamsearch_down);
            iv_up_down.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            // A new child adapter is made on each bind and recorded in adapter2 so that
            // clearCheck2 can reach it.
            TeamSelectAdapter2 adapter =new TeamSelectAdapter2(context);
            adapter2.add(adapter);
            m++;
            rcView.setLayoutManager(new LinearLayoutManager(context));
            rcView.setAdapter(adapter);
            adapter.setNewData(search.getSubordinateList());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int i) {
                    // Clearing everything first makes the selection single across all teams. The
                    // loop then checks only index i: tapping the second of three children leaves
                    // the flags false, true, false.
                    clearCheck();
                    for (int b=0;b<adapter.getData().size();b++){
                        if (b == i){
                            adapter.getData().get(b).setCheck(true);
                            // The chosen team is handed over through ChooseTeamDialog's static id
                            // and companyName, which each child tap overwrites.
                            ChooseTeamDialog.id = adapter.getData().get(b).getId();
                            ChooseTeamDialog.companyName = adapter.getData().get(b).getCompanyName();
                        }else {
                            adapter.getData().get(b).setCheck(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            adapter.notifyDataSetChanged();
            ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the shared flag and mirrors it into expanded, so the next bind of this
                    // team restores the same state.
                    if (expand[0]){
                        expand[0]=false;
                        expanded.remove(search);
                        rcView.setVisibility(View.GONE);
                        iv_up_down.setBackgroundResource(R.mipmap.ic_teamsearch_down);
                    }else {
                        expand[0]=true;
                        expanded.add(search);
                        rcView.setVisibility(View.VISIBLE);
                        iv_up_down.setBackgroundResource(R.mipmap.ic_teamsearch_up);
                    }
                }
            });
        }else {
            iv_up_down.setVisibility(View.GONE);
            rcView.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
        }




    }
}
