/*
 * Binds a list of EnergyRankBean entries into item_energy_rank rows for a RecyclerView.
 * onCreateViewHolder inflates a row and onBindViewHolder delegates to ItemHolder.setData, which
 * reads the inherited dataList by position. Ranks 1 to 3 show a medal drawable, other ranks show
 * their text, and the optional OnItemClick callback receives the bound position.
 */
package com.platform.carbon.module.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.function.GlideOptions;

//排名列表
public class RankListAdapter extends SuperRecyclerAdapter<EnergyRankBean, RankListAdapter.ItemHolder> {

    OnItemClick onItemClick;

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivIndex;
        private TextView tvIndex;
        private ImageView ivLogo;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvEnergy;

        public ItemHolder(View itemView) {
            super(itemView);
            this.ivIndex = ((ImageView) itemView.findViewById(R.id.iv_rank_index));
            this.tvIndex = ((TextView) itemView.findViewById(R.id.tv_rank_index));
            this.ivLogo = ((ImageView) itemView.findViewById(R.id.iv_logo));
            this.tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            this.tvDesc = ((TextView) itemView.findViewById(R.id.tv_desc));
            this.tvEnergy = ((TextView) itemView.findViewById(R.id.tv_energy));

        }

        public void setData(int position) {
            // The listener captures the bind-time position and is set before the null check, so
            // even a null entry's row reports clicks; with no callback set, clicks are ignored.
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
            });
            EnergyRankBean info = dataList.get(position);
            // A null entry returns early, leaving the row's views as the recycled holder last
            // showed them.
            if (info == null) {
                return;
            }
            String rankIndex = info.getRanking();
            // Ranking is compared as exact text, so "1", "2" and "3" get medals, while "01" or "4"
            // falls through to the text branch. Every branch sets both index views' visibility
            // because holders are reused across positions.
            if (rankIndex.equals("1")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.drawable.ic_rank_1);
            } else if (rankIndex.equals("2")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.drawable.ic_rank_2);
            } else if (rankIndex.equals("3")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.drawable.ic_rank_3);
            } else {
                ivIndex.setVisibility(View.GONE);
                tvIndex.setVisibility(View.VISIBLE);
                tvIndex.setText(rankIndex);
            }
            Glide.with(ivLogo).load(info.getImgUrl()).apply(GlideOptions.avatarOptions()).into(ivLogo);

            tvTitle.setText(info.getNickName());
            // Hidden when null or empty, so a reused row never keeps another entry's description.
            if (info.getDescribe() != null && info.getDescribe().length() > 0) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(info.getDescribe());
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // Energy is shown exactly as received, followed by the unit: "12.5" and "g" give "12.5
            // g".
            tvEnergy.setText(info.getEnergy() + " " + info.getEnergyUnit());
        }
    }

    /**
     * context is an inherited field; onCreateViewHolder uses it to inflate rows.
     */
    public RankListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RankListAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_energy_rank, parent, false);
        return new ItemHolder(view);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull RankListAdapter.ItemHolder holder, int position) {
        holder.setData(position);
    }

    interface OnItemClick {
        void onClick(int position);
    }
}
