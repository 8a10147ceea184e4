/*
 * Shows an energy ranking list in which each row has a medal for the top three ranks, an avatar, a
 * nickname and an energy amount with its unit. The holder binds by position from the adapter's
 * data list. Row taps are reported through an optional OnItemClick set with setOnItemClick.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.function.GlideOptions;

public class RankTaskListAdapter extends SuperRecyclerAdapter<EnergyRankBean, RankTaskListAdapter.ItemHolder> {
    OnItemClick onItemClick;

    public RankTaskListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RankTaskListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_rank, parent, false);
        return new RankTaskListAdapter.ItemHolder(view);
    }

    /**
     * Can be called after rows are bound, because each click reads the field at the moment it
     * fires.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(RankTaskListAdapter.ItemHolder itemHolder, int position) {
        itemHolder.setData(position);
    }

    /**
     * Holds one row's views, which are looked up once when the holder is created.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvEnergy;
        private ImageView ivIndex, ivLogo;

        public ItemHolder(View view) {
            super(view);
            ivIndex = (ImageView) view.findViewById(R.id.tv_num);
            ivLogo = (ImageView) view.findViewById(R.id.iv_head);
            tvTitle = (TextView) view.findViewById(R.id.tv_name);
            tvEnergy = (TextView) view.findViewById(R.id.tv_carbon);


        }

        public void setData(final int position) {
            // The listener is attached before the null check, so a row whose bean is null still
            // reports taps.
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
            });
            EnergyRankBean bean = dataList.get(position);
            if (bean == null) {
                return;
            }
            String ranking =bean.getRanking();

            // Ranks arrive as strings. "1" to "3" get medal images, and every other rank hides the
            // medal with INVISIBLE, which keeps its space so names stay aligned.
            if (ranking.equals("1")){
                ivIndex.setVisibility(View.VISIBLE);
                ivIndex.setImageResource(R.mipmap.ic_task_one);
            }else if (ranking.equals("2")){
                ivIndex.setVisibility(View.VISIBLE);
                ivIndex.setImageResource(R.mipmap.ic_task_two);
            }else if (ranking.equals("3")){
                ivIndex.setVisibility(View.VISIBLE);
                ivIndex.setImageResource(R.mipmap.ic_task_three);
            }else {
                ivIndex.setVisibility(View.INVISIBLE);
            }

            Glide.with(ivLogo).load(bean.getImgUrl()).apply(GlideOptions.avatarOptions()).into(ivLogo);
            tvTitle.setText(bean.getNickName());
            // Joins amount and unit with a space; for example, energy 12 with unit "g" shows "12
            // g".
            tvEnergy.setText(bean.getEnergy()+" "+bean.getEnergyUnit());
        }

    }

    interface OnItemClick {
        void onClick(int position);
    }
}
