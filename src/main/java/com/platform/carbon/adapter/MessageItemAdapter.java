/*
 * Binds message entries into list rows showing title, unread dot, content, time and an optional
 * action label picked by the entry's jump type. Each holder keeps the action view's original text
 * colors and background from the inflated layout, so a reused row can get them back after an
 * earlier bind greyed them out. Tapping the action label routes by the same jump type: to the main
 * screen, to web pages through WebActivityStartConstructor, or, for type "6", back to the owner
 * through the int click listener with the row position. For several routes the constructor's
 * context is cast to Activity.
 */
package com.platform.carbon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.bean.MessageItemSwitchBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.main.MainActivity;

/**
 * Rows come from the inherited dataList and are inflated with the inherited context.
 */
public class MessageItemAdapter extends SuperRecyclerAdapter<MessageItemBean, MessageItemAdapter.ItemHolder> {

    /**
     * Fixed for the adapter's lifetime; only the value "02" changes how content is bound.
     */
    private String msgType;
    /**
     * Called with the row position when a type "6" entry whose apply status is "1" has its action
     * tapped, so it must be set through setOnItemClick before such a tap can happen.
     */
    OnDialogListener.OnIntListener onItemClick;

    public MessageItemAdapter(Context context, String msgType) {
        super(context);
        this.msgType = msgType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row binds before data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClick(OnDialogListener.OnIntListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching lets the row layout's own layout params
        // apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_list, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        // The position is handed on so the type "6" tap can report which row it came from.
        itemHolder.setDataList(dataList.get(i), i);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvMore;
        private ImageView ivUnRead;
        /**
         * Captured once from the freshly inflated view, before any bind changes them, so type "6"
         * with status "1" can restore the look a recycled "joined" or "expired" row lost.
         */
        private ColorStateList moreTextColors;
        private Drawable moreBackground;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMore = itemView.findViewById(R.id.tv_more);
            ivUnRead = itemView.findViewById(R.id.iv_unread);
            moreTextColors = tvMore.getTextColors();
            moreBackground = tvMore.getBackground();
        }

        public void setDataList(final MessageItemBean messageItemBean, final int position) {
            tvTitle.setText(messageItemBean.getTitle());
            // Both branches set visibility because holders are reused; leaving one out would carry
            // the previous row's dot over.
            if (!messageItemBean.isRead()) {
                ivUnRead.setVisibility(View.VISIBLE);
            } else {
                ivUnRead.setVisibility(View.GONE);
            }
            if (TextUtils.equals("02", msgType)) {
                //替换用的,为了换行
                String safeReplace = messageItemBean.getContent().replace("\\n", "\n");
                tvContent.setText(safeReplace);
            } else {
                tvContent.setText(messageItemBean.getContent());
            }
            tvTime.setText(messageItemBean.getTime());
            // No jump object or an empty jump type means the row shows no action label.
            if (messageItemBean == null || messageItemBean.getMailJumpVo() == null || TextUtils.isEmpty(messageItemBean.getMailJumpVo().getType())) {
                tvMore.setVisibility(View.GONE);
            } else {
                MessageItemSwitchBean bean = messageItemBean.getMailJumpVo();
                // Types "1" and "2" use string resources, types "5", "8" and "9" use fixed labels,
                // and any type not matched below hides the label.
                if (bean.getType().equals("1")) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText(R.string.txt_message_fun_to_community);
                } else if (bean.getType().equals("2")) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText(R.string.txt_message_fun_to_asset);
                } else if (TextUtils.equals("5", bean.getType())) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText("查看回复 >");
                } else if (TextUtils.equals("5", bean.getType())) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText("查看回复 >");
                } else if (TextUtils.equals("8", bean.getType())) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText("查看证书 >");
                } else if (TextUtils.equals("9", bean.getType())) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText("重新提交 >");
                } else if (TextUtils.equals("6", bean.getType())) {
                    tvMore.setVisibility(View.VISIBLE);
                    if ("1".equals(messageItemBean.getApplyStatus())) {
                        tvMore.setText("加入 >");
                        tvMore.setTextColor(moreTextColors);
                        tvMore.setBackground(moreBackground);
                    } else if ("2".equals(messageItemBean.getApplyStatus())) {
                        tvMore.setText("已加入");
                        tvMore.setTextColor(context.getResources().getColor(R.color.gray_BABABA));
                        tvMore.setBackgroundResource(R.color.trans);
                    } else {
                        tvMore.setText("已过期");
                        tvMore.setTextColor(context.getResources().getColor(R.color.gray_BABABA));
                        tvMore.setBackgroundResource(R.color.trans);
                    }
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }

            // The listener is set again on every bind, capturing this bind's bean and position, so
            // a recycled row always acts on the data it now shows.
            tvMore.setOnClickListener(view -> {
                if (messageItemBean != null && messageItemBean.getMailJumpVo() != null
                    && !TextUtils.isEmpty(messageItemBean.getMailJumpVo().getType())) {
                    MessageItemSwitchBean bean1 = messageItemBean.getMailJumpVo();
                    // Type "1" opens the main screen at index 3, "2" the asset page, "5" a web
                    // page by the jump id, "8" and "9" a web page by the jump id with extra
                    // argument 1; other types do nothing on tap.
                    if (bean1.getType().equals("1")) {
                        //跳转社区
                        MainActivity.startSkipTo((Activity) context, 3);
                    } else if (bean1.getType().equals("2")) {
                        //跳转我的资产
                        WebActivityStartConstructor.startToMyCarbon((Activity) context);
                    } else if (TextUtils.equals("5", bean1.getType())) {
                        WebActivityStartConstructor.start(context, bean1.getId());
                    } else if (TextUtils.equals("6", bean1.getType())) {
                        // Only a joinable invitation calls back; taps on joined or expired ones
                        // are ignored.
                        if ("1".equals(messageItemBean.getApplyStatus())) {
                            onItemClick.onClick(position);
                        }
                    } else if (TextUtils.equals("8", bean1.getType()) || TextUtils.equals("9", bean1.getType())) {
                        WebActivityStartConstructor.start((Activity) context, bean1.getId(), 1);
                    }
                }
            });
        }
    }
}
