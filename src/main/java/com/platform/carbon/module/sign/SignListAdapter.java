/*
 * Grid adapter for the check-in screen. setData puts the day list first and the streak-prize list
 * after it into one list, and the number of days marks where one ends and the other begins. Day
 * cells show a signed, missed or pending state; a missed day shows a make-up button when cards are
 * left, and tapping it reports the position through onSignClick. Cells after the days are drawn as
 * prize cells. Position 7 gets special handling in both the layout, where it spans two of the
 * three columns, and the cell background.
 */
package com.platform.carbon.module.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.bean.SignInfoBean;
import com.platform.carbon.bean.SignItemBean;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.ItemHolder> {


    /**
     * Days come first, then streak prizes; signInDayCount is the index where the prizes begin.
     */
    private List<SignItemBean> dataList = new ArrayList<>();

    private Context context;
    private RecyclerView recyclerView;

    public SignListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // The layout manager is attached only when a RecyclerView is passed in.
        if (this.recyclerView != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 7 takes two of the three columns. With seven items before it,
                    // positions 6 and 7 share the third row.
                    if (position == 7) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    int signInDayCount;
    int signContinueCount;
    int cardNum;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(SignInfoBean signInfoBean,int cardNum) {
        dataList.clear();
        List<SignItemBean> signInDayList = signInfoBean.getSignInDayList();
        List<SignItemBean> continPrizeList = signInfoBean.getContinPrizeList();

        signInDayCount = signInDayList == null ? 0 : signInDayList.size();
        signContinueCount = continPrizeList == null ? 0 : continPrizeList.size();
        dataList.addAll(signInDayList == null ? new ArrayList<>() : signInDayList);
        dataList.addAll(continPrizeList == null ? new ArrayList<>() : continPrizeList);

        this.cardNum = cardNum;
        // The whole list and the card count can change, so every cell is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_list, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int position) {
        itemHolder.setData(position);
    }



    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private View layoutContent;
        private ImageView ivReward;
        private ImageView ivState;
        private TextView tvEnergyBubble;
        private TextView tvEnergySign;
        private ColorStateList bubbleTextColors;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            layoutContent = itemView.findViewById(R.id.layout_content);
            ivState = itemView.findViewById(R.id.iv_state);
            tvEnergyBubble = itemView.findViewById(R.id.tv_energy_bubble);
            // Keeps the layout's default bubble text colours before any bind, so each bind can
            // restore them after a signed or missed state tinted a recycled view.
            bubbleTextColors = tvEnergyBubble.getTextColors();
            tvEnergySign = itemView.findViewById(R.id.tv_energy_sign);
            ivReward = itemView.findViewById(R.id.iv_reward);
        }

        public void setData(int position) {
            SignItemBean bean;
            bean = dataList.get(position);

            // Position 7 always gets the seven-day background. Otherwise, today's cell gets its
            // own background and every other cell gets the plain one.
            if (position == 7) {
                layoutContent.setBackgroundResource(R.mipmap.bg_seven_bubble);
            } else {
                if (bean.isToday()) {
                    layoutContent.setBackgroundResource(R.mipmap.bg_today_bubble);
                } else {
                    layoutContent.setBackgroundResource(R.mipmap.bg_sign_bubble);
                }
            }
            if ("Y".equals(bean.getUrmPrizeFlag())) {
                ivReward.setVisibility(View.VISIBLE);
            } else {
                ivReward.setVisibility(View.GONE);
            }
            if (bean.isToday()) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.green_bf7f));
            } else {
                tvTitle.setTextColor(context.getResources().getColor(R.color.gray_7e7e7e));
            }
            tvTitle.setText(bean.getTitle());
            String s = new String(bean.getPrize() == null ? "" : bean.getPrize())
                    .concat(bean.getUnit() == null ? "" : bean.getUnit());
            tvEnergyBubble.setText(s);
            tvEnergyBubble.setTextColor(bubbleTextColors);

            // Positions below signInDayCount are days; the rest are streak prizes.
            if (position < signInDayCount) {
                if (bean.isHaveSign()) {
                    if (position == 7) {
                        ivState.setBackgroundResource(R.mipmap.ic_seven_bubble);
                    } else {
                        ivState.setBackgroundResource(R.mipmap.ic_is_sign);
                    }
                    // a day just made up still holds the make-up button from its last binding
                    tvEnergyBubble.setVisibility(View.VISIBLE);
                    tvEnergySign.setVisibility(View.GONE);
                    tvEnergyBubble.setText("已签到");
                    tvEnergyBubble.setTextColor(context.getResources().getColor(R.color.green_ccbf7f));
                    tvTitle.setTextColor(context.getResources().getColor(R.color.gray_807e7e7e));
                } else if (bean.isLostSign()) {
                    if (position == 7) {
                        ivState.setBackgroundResource(R.mipmap.ic_seven_bubble);
                    } else {
                        // A missed day with at least one card shows the make-up button instead of
                        // the text. With no cards, the missed-day text stays visible.
                        if (cardNum > 0){ //判断是否有补签卡
                            tvEnergyBubble.setVisibility(View.GONE);
                            tvEnergySign.setVisibility(View.VISIBLE);
                        }else{
                            tvEnergyBubble.setVisibility(View.VISIBLE);
                            tvEnergySign.setVisibility(View.GONE);
                        }
                        ivState.setBackgroundResource(R.mipmap.ic_sign_item_state_bubble);
                    }
                    tvEnergyBubble.setText("漏签");
                    tvEnergyBubble.setTextColor(context.getResources().getColor(R.color.gray_cc9999));
                    tvTitle.setTextColor(context.getResources().getColor(R.color.gray_807e7e7e));

                } else {
                    // A pending day shows the bubble text and hides the make-up button, which
                    // resets a recycled view.
                    if (position == 7) {
                        ivState.setBackgroundResource(R.mipmap.ic_seven_bubble);
                    } else {
                        ivState.setBackgroundResource(R.mipmap.ic_sign_item_state_bubble);
                    }
                    tvEnergyBubble.setVisibility(View.VISIBLE);
                    tvEnergySign.setVisibility(View.GONE);
                }
                // The listener is set again on each bind, so a recycled holder reports its current
                // position. onSignClick has to be set before a tap; SignActivity sets it right
                // after creating the adapter.
                tvEnergySign.setOnClickListener(v -> {
                    onSignClick.onClick(position);
                });
            } else {
                //连续签到奖励
                ivState.setBackgroundResource(R.mipmap.ic_seven_bubble);
                // Prize cells never show the make-up button, which clears any state left by a
                // recycled day cell.
                tvEnergyBubble.setVisibility(View.VISIBLE);
                tvEnergySign.setVisibility(View.GONE);
            }

        }
    }

    onSignClick onSignClick;

    public void setOnSignClick(onSignClick onSignClick) {
        this.onSignClick = onSignClick;
    }

    /**
     * Receives the 0-based grid position of the day whose make-up button was tapped.
     */
    interface onSignClick{
        void onClick(int position);
    }
}
