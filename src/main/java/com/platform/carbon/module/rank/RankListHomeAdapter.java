/*
 * Binds EnergyRankBean entries into item_energy_rank_out rows the same way RankListAdapter does,
 * but with mipmap medal icons for ranks 1 to 3 and the energy rounded to a whole number.
 * onBindViewHolder forwards to ItemHolder.setData, which reads the inherited dataList and wires
 * the optional OnItemClick callback with the bound position.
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
public class RankListHomeAdapter extends SuperRecyclerAdapter<EnergyRankBean, RankListHomeAdapter.ItemHolder> {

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
            // The captured position is the bind-time one; a null onItemClick makes clicks a no-op.
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
            });
            EnergyRankBean info = dataList.get(position);
            // Null entries stop here, after the click listener has already been set, so the row
            // keeps the views the recycled holder last showed.
            if (info == null) {
                return;
            }
            String rankIndex = info.getRanking();
            // Exact string match: only "1", "2" and "3" get icons, and any other ranking text,
            // such as "10", is shown in tvIndex. Both index views are set on every path since
            // holders are recycled.
            if (rankIndex.equals("1")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.mipmap.ic_rank1);
            } else if (rankIndex.equals("2")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.mipmap.ic_rank2);
            } else if (rankIndex.equals("3")) {
                ivIndex.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                ivIndex.setImageResource(R.mipmap.ic_rank3);
            } else {
                ivIndex.setVisibility(View.GONE);
                tvIndex.setVisibility(View.VISIBLE);
                tvIndex.setText(rankIndex);
            }
            Glide.with(ivLogo).load(info.getImgUrl()).apply(GlideOptions.avatarOptions()).into(ivLogo);

            tvTitle.setText(info.getNickName());
            // Hidden when null or empty, so a reused row does not keep another entry's
            // description.
            if (info.getDescribe() != null && info.getDescribe().length() > 0) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(info.getDescribe());
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // Energy must parse as a float. Math.round then gives the nearest int with halves
            // rounded up: "12.5" becomes 13, "12.4" becomes 12 and "-2.5" becomes -2. The unit
            // follows after a space.
            String energy = Math.round(Float.parseFloat(info.getEnergy())) + "";
            tvEnergy.setText(energy + " " + info.getEnergyUnit());
        }
    }

    public RankListHomeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RankListHomeAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This layout differs from RankListAdapter's, but the holder looks up the same view ids.
        View view = LayoutInflater.from(context).inflate(R.layout.item_energy_rank_out, parent, false);
        return new ItemHolder(view);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull RankListHomeAdapter.ItemHolder holder, int position) {
        holder.setData(position);
    }

    interface OnItemClick {
        void onClick(int position);
    }
}
