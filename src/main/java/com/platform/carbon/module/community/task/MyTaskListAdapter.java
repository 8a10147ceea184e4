/*
 * Binds each owned energy task to a row: a logo loaded with Glide, the title, the description, an
 * optional reward line, a status indicator and a stack of description lines. The status indicator
 * is styled the same way for every row because it depends only on the adapter's indexType. Data
 * reaches the holder through the superclass's dataList, and onBindViewHolder passes one bean to
 * setData. setData rewrites every view it manages, so a recycled row never shows the previous
 * task's content.
 */
package com.platform.carbon.module.community.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.EnergyTaskOwnBean;
import com.platform.carbon.function.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class MyTaskListAdapter extends SuperRecyclerAdapter<EnergyTaskOwnBean, MyTaskListAdapter.ItemHolder> {

    /**
     * Created once from the context and reused in setData to inflate the per-row description
     * lines.
     */
    private LayoutInflater inflater;

    /**
     * Fixed for the adapter's life, so every row gets the same indicator style; "1", "2" and "3"
     * are the values the switch in setData recognises.
     */
    private String indexType;

    public MyTaskListAdapter(Context context, String indexType) {
        this.context = context;
        this.indexType = indexType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Treats a list that has not been set yet as empty, so the RecyclerView can ask for the
        // count before any data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params while the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_task_list, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        itemHolder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivLogo;

        private TextView tvTitle;

        private TextView tvContent;

        private TextView tvBenefit;

        private TextView tvDetailIndicator;

        private View layoutDescContent;

        private LinearLayout llDesc;

        public ItemHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDetailIndicator = itemView.findViewById(R.id.tv_detail_indicator);
            layoutDescContent = itemView.findViewById(R.id.layout_desc);
            tvBenefit = itemView.findViewById(R.id.tv_benefit);
            llDesc = itemView.findViewById(R.id.ll_desc);
        }

        public void setData(final EnergyTaskOwnBean data) {
            Glide.with(ivLogo).load(data.getLogo())
                    .apply(GlideOptions.baseOptions()).into(ivLogo);

            // Null text becomes an empty string so a recycled row never keeps the title or
            // description of the task it showed before.
            tvTitle.setText(data.getTaskTitle() == null ? "" : data.getTaskTitle());
            tvContent.setText(data.getTaskDesc() != null ? data.getTaskDesc() : "");
            // Visibility is set on both paths because the holder is reused: a row without reward
            // text must hide the line that an earlier row showed.
            if (TextUtils.isEmpty(data.getRewardDesc())) {
                tvBenefit.setVisibility(View.GONE);
            } else {
                tvBenefit.setVisibility(View.VISIBLE);
                tvBenefit.setText(data.getRewardDesc());
            }
            // Any other value falls through to default and leaves the indicator as the layout
            // defines it.
            switch (indexType) {
                case "1":
                    tvDetailIndicator.setText(R.string.txt_my_task_tab_process);
                    tvDetailIndicator.setTextColor(context.getResources().getColor(R.color.green_00DCB3));
                    tvDetailIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_my_task_array_blue_down, 0);
                    break;
                case "2":
                    tvDetailIndicator.setText(R.string.txt_my_task_tab_finish);
                    tvDetailIndicator.setTextColor(context.getResources().getColor(R.color.grey_b3b3b3));
                    tvDetailIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_my_task_array_grey_down, 0);

                    break;
                case "3":
                    tvDetailIndicator.setText(R.string.txt_my_task_tab_invalid);
                    tvDetailIndicator.setTextColor(context.getResources().getColor(R.color.grey_b3b3b3));
                    tvDetailIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_my_task_array_grey_down, 0);
                    break;
                default:
                    break;
            }

            // The order here is the display order: completion, execution, then energy text, from
            // top to bottom.
            List<String> descList = new ArrayList<>();
            descList.add(data.getCompleteDesc());
            descList.add(data.getExecDesc());
            descList.add(data.getEnergyDesc());

            // Cleared first because holders are recycled, or lines from earlier binds would pile
            // up. Example: a task with completion and energy text but no execution text ends with
            // two child views.
            llDesc.removeAllViews();
            for (String desc : descList) {
                if (TextUtils.isEmpty(desc)) {
                    continue;
                }
                View view = inflater.inflate(R.layout.item_my_task_list_desc, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                tvTitle.setText(desc);
                llDesc.addView(view);
            }
        }
    }
}
