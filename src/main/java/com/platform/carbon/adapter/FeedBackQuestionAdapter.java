/*
 * Shows feedback question types as a single-choice list, marking the chosen row through the
 * selected state of its root view. A tap first reports the row's id to the listener, then moves
 * the selection by marking the tapped row and refreshing the previously chosen one.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.QuestTypeBean;

public class FeedBackQuestionAdapter extends SuperRecyclerAdapter<QuestTypeBean, FeedBackQuestionAdapter.ItemHolder> {

    /**
     * Position in dataList of the selected row. It starts at 0, so the first row is shown selected
     * before any tap, and it changes only when a row is tapped.
     */
    private int currentPos;

    private OnItemClickListener onItemClickListener;

    public FeedBackQuestionAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_back_question,viewGroup,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        itemHolder.setDatas(position);
    }


    class ItemHolder extends RecyclerView.ViewHolder{

        private View rootView;
        private TextView tvQuestion;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
        }

        public void setDatas(final int position){

            if(currentPos == position){
                rootView.setSelected(true);
            }else {
                rootView.setSelected(false);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // position is captured when the row is bound, so the id reported is the
                        // one at that index in dataList when the tap happens.
                        onItemClickListener.OnItemClick(dataList.get(position).getId());
                    }

                    // Tapping the row that is already selected still reports its id but changes
                    // nothing else. Otherwise the old row is refreshed with notifyItemChanged
                    // before currentPos is updated; the rebind runs later and sees the new value.
                    // Moving from 0 to 2 redraws row 0 unselected, while row 2 is marked directly.
                    if(currentPos != position){
                        rootView.setSelected(true);
                        notifyItemChanged(currentPos);
                        currentPos = position;
                    }
                }
            });
            tvQuestion.setText(dataList.get(position).getProblem());
        }
    }

    public interface OnItemClickListener{
        void OnItemClick(String id);
    }
}
