/*
 * Shows a list of card types as tappable rows in a RecyclerView. Each row displays the type's
 * value text, and the row divider is hidden on the last row. A tap is passed to the listener set
 * through setOnCardTypeSelectListener, so that listener must be set before any row can be tapped.
 */
package com.platform.carbon.module.common.cardtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.DicCardType;

public class CardTypeAdapter extends SuperRecyclerAdapter<DicCardType, CardTypeAdapter.CardTypeViewHolder> {
    @Override
    public CardTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_type_list, parent, false);
        return new CardTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardTypeViewHolder holder, int position) {
        DicCardType dicCardType = getItem(position);
        // A null value is shown as empty text rather than passed to setText.
        holder.tvTitle.setText(dicCardType.getValue() == null ? "" : dicCardType.getValue());
        // The listener is called without a null check, so it must already be set when a row is
        // tapped.
        holder.view.setOnClickListener(v -> {
            listener.onCardSelect(dicCardType);
        });

        // Holders are recycled, so the divider is set visible again on every row except the last.
        // Otherwise a holder reused from the last position would keep its hidden divider.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public CardTypeAdapter(Context context) {
        super(context);
    }

    public class CardTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public View divider;
        private View view;

        public CardTypeViewHolder(View view) {
            super(view);
            this.view = view;
            tvTitle = view.findViewById(R.id.tv_title);
            divider = view.findViewById(R.id.view_divider);
        }
    }

    private OnCardTypeSelectListener listener;

    public void setOnCardTypeSelectListener(OnCardTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnCardTypeSelectListener {
        void onCardSelect(DicCardType cardType);
    }
}
