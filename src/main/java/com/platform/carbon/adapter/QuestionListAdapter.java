/*
 * Shows a list of question rows from the QuestionSolutionBean items in the inherited dataList, one
 * text row per item. onCreateViewHolder inflates a row and ItemHolder keeps its text view.
 * onBindViewHolder passes the item at the bound position to setData, which hides rows with no
 * question text and otherwise shows the text and sets its click handler. Taps go to the listener
 * given to setOnItemClickListener, which is read at tap time, so a listener set after binding
 * still receives clicks.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.QuestionSolutionBean;

public class QuestionListAdapter extends SuperRecyclerAdapter<QuestionSolutionBean, QuestionListAdapter.ItemHolder> {

    /**
     * Read when a row is tapped, not when it is bound; while null, taps on a row do nothing.
     */
    private OnItemClickListener listener;

    public QuestionListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_contact_solution_list_item, viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        itemHolder.setData(dataList.get(i));
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        /**
         * A row is hidden for a missing question and made visible again here, so a recycled holder
         * that was hidden shows again when rebound to a valid question.
         */
        public void setData(final QuestionSolutionBean data) {
            if (data == null || TextUtils.isEmpty(data.getQuestion())){
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            tvContent.setText(data.getQuestion());
            // The lambda captures the item from this bind, so rebinding the holder to another item
            // replaces the handler, and a tap reports the item whose question is currently shown.
            tvContent.setOnClickListener(view -> {
                if (listener != null){
                    listener.onItemClick(data);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(QuestionSolutionBean clickBean);
    }
}
