/*
 * Binds EnergyTaskPublicBean items from dataList into item_task_everyday rows, each with a title,
 * a status text and a circular logo. A status of "已完成" is drawn grey and any other status in blue.
 * A tap on the row reports onItemClick to the listener.
 */
package com.platform.carbon.module.task.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.utils.GlideUtil;

public class TaskPublicAdapterN extends SuperRecyclerAdapter<EnergyTaskPublicBean, TaskPublicAdapterN.ItemHolder> {

    private OnItemClickListener listener;

    public TaskPublicAdapterN(Context context) {
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_task_everyday, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivTitle;
        private TextView tvTitle;
        private TextView tvStatus;


        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivTitle = itemView.findViewById(R.id.iv_title);
        }

        public void setData(final EnergyTaskPublicBean data) {
            // A null item returns early, leaving the recycled row showing its previous content.
            if (data == null) return;

            tvTitle.setText(data.getTaskTitle());
            tvStatus.setText(data.getFunDesc());
            // Both branches set a color because rows are recycled; without the else, a row that
            // once showed the grey completed style would keep it.
            if(TextUtils.equals("已完成", data.getFunDesc())){
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_eb7));
            }else {
                tvStatus.setTextColor(context.getResources().getColor(R.color.blue_cbc5));
            }
            // The listener is reattached on each bind so a tap reports the item now in this row. A
            // null listener drops the tap, and the field is read at click time.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            });
            GlideUtil.getInstance().loadCircleImage(ivTitle, data.getLogo());

        }
    }

    public interface OnItemClickListener {
        void onItemClick(EnergyTaskPublicBean bean);

        void onFunctionClick(EnergyTaskPublicBean bean);
    }

    /**
     * Replaces any earlier listener; only the row tap in this adapter uses it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
