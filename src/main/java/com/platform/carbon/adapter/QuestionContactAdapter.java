/*
 * Lays out a question-and-answer conversation: position 0 is a header showing the current time,
 * and each later position is a user question, a single answer rendered from HTML, or an answer
 * carrying a nested list of questions. getItemViewType picks the type from the item,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches by holder class
 * using the inherited getItem. Taps inside a nested list reach the owner through
 * OnQuestionClickListener with the tapped QuestionSolutionBean. The header receives the item at
 * position 0 but does not show it.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.QuestionListBean;
import com.platform.carbon.bean.QuestionSolutionBean;
import com.platform.carbon.holder.NullHolder;
import com.platform.clib.utils.TimeUtils;

/**
 * @Description: 问题联络  适配器
 */
public class QuestionContactAdapter extends SuperRecyclerAdapter<QuestionListBean, RecyclerView.ViewHolder> {
    /**
     * These values are the view types returned by getItemViewType and switched on in
     * onCreateViewHolder, so they must stay distinct.
     */
    private static final int LAYOUT_TYPE_HEADER = 0;          //头部，当前时间分割
    private static final int LAYOUT_TYPE_QUESTION = 1;       //问题
    private static final int LAYOUT_TYPE_SOLUTION = 2;    //答案
    private static final int LAYOUT_TYPE_SOLUTION_LIST = 3;    //答案列表

    public QuestionContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the data holds.
        if (position == 0) {
            return LAYOUT_TYPE_HEADER;
        }
        QuestionListBean questionBean = getItem(position);
        // The question flag is checked first; among answers, a non-empty question list selects the
        // list layout, while a null or empty list selects the plain answer layout.
        if (questionBean.isAskData()) {
            return LAYOUT_TYPE_QUESTION;
        } else {
            //是否有问题列表
            if (questionBean.getQuestions() != null && questionBean.getQuestions().size() > 0) {
                return LAYOUT_TYPE_SOLUTION_LIST;
            }
            return LAYOUT_TYPE_SOLUTION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case LAYOUT_TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_question_contact_header, parent, false);
                return new HeaderHolder(headerView);
            case LAYOUT_TYPE_QUESTION:
                View questionView = LayoutInflater.from(context).inflate(R.layout.item_question_contact_question, parent, false);
                return new QuestionHolder(questionView);
            case LAYOUT_TYPE_SOLUTION:
                View solutionView = LayoutInflater.from(context).inflate(R.layout.item_question_contact_solution, parent, false);
                return new SolutionHolder(solutionView);
            case LAYOUT_TYPE_SOLUTION_LIST:
                View solutionListView = LayoutInflater.from(context).inflate(R.layout.item_question_contact_solution_list, parent, false);
                return new SolutionListHolder(solutionListView);
        }

        // A view type outside the four above gets an empty view in a NullHolder, which
        // onBindViewHolder has no branch for, so the row stays blank.
        View null_view = new View(context);
        return new NullHolder(null_view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder class binds the item at its own position; NullHolder matches no branch and
        // is left unbound.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).setData(getItem(position));
        } else if (holder instanceof QuestionHolder) {
            ((QuestionHolder) holder).setData(getItem(position));
        } else if (holder instanceof SolutionHolder) {
            ((SolutionHolder) holder).setData(getItem(position));
        } else if (holder instanceof SolutionListHolder) {
            ((SolutionListHolder) holder).setData(getItem(position));
        }
    }

    /**
     * May stay null; nested taps check it at tap time.
     */
    private OnQuestionClickListener listener;

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    public interface OnQuestionClickListener {
        void onQuestionClick(QuestionSolutionBean questionBean);
    }

    /**
     * 头部，时间设置
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
        }

        public void setData(final QuestionListBean info) {
            // Shows the time at the moment of binding, formatted as hours and minutes, not a time
            // from the data; each rebind refreshes it.
            String current = TimeUtils.millis2String(System.currentTimeMillis(), TimeUtils.FORMAT_HH_MM);
            tvContent.setText(current);
        }
    }

    /**
     * 问题，用户
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
        }

        public void setData(final QuestionListBean info) {
            // Null items are hidden; non-null ones set VISIBLE again because holders are reused.
            if (info == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                tvContent.setText(info.getContent());
            }
        }
    }

    /**
     * 答案
     */
    class SolutionHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public SolutionHolder(@NonNull View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
        }

        public void setData(final QuestionListBean info) {
            if (info == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                Spanned spanned;
                // API 24 and up take the flag form of fromHtml in legacy mode; older versions only
                // have the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(info.getContent(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(info.getContent());
                }

                tvContent.setText(spanned);
            }
        }
    }

    /**
     * 答案列表
     */
    class SolutionListHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private RecyclerView recyclerView;

        public SolutionListHolder(@NonNull View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }

        public void setData(final QuestionListBean info) {
            if (info == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                tvContent.setText(info.getContent());

                // Each bind builds a new layout manager and a new QuestionListAdapter, so the
                // nested list is replaced rather than refreshed.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);

                QuestionListAdapter adapter = new QuestionListAdapter(context);
                recyclerView.setAdapter(adapter);

                // The list is non-empty here, since getItemViewType only chooses this holder when
                // the question list has entries.
                adapter.setDataList(info.getQuestions());

                //设置点击
                adapter.setOnItemClickListener(questionBean -> {
                    if (listener != null) {
                        listener.onQuestionClick(questionBean);
                    }
                });
            }
        }
    }
}
