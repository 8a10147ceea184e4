package com.platform.carbon.adapter;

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
import com.platform.carbon.bean.MessageTypeBean;
import com.platform.carbon.bean.MessageTypeItemBean;
import com.platform.carbon.function.GlideOptions;
import com.platform.clib.utils.TextUtil;

/**
 * Shows one row per message category; its data comes through setMessageTypeBean rather than a
 * plain list.
 */
public class MessageTypeAdapter extends SuperRecyclerAdapter<MessageTypeItemBean, MessageTypeAdapter.ItemHolder> {


    private MessageTypeBean messageTypeBean;

    public MessageTypeAdapter(Context context) {
        super(context);
    }

    public interface OnReadAllMessageListener {
        void onClickItem(MessageTypeItemBean messageTypeItemBean);
    }

    private OnReadAllMessageListener onReadAllMessageListener;


    public void setOnReadAllMessageListener(OnReadAllMessageListener onReadAllMessageListener) {
        this.onReadAllMessageListener = onReadAllMessageListener;
    }

    @Override
    public int getItemCount() {
        // The count follows messageTypeBean's list, not dataList; after setMessageTypeBean both
        // refer to the same list.
        if (messageTypeBean != null) {
            if (messageTypeBean.getMessageData() != null) {
                return messageTypeBean.getMessageData().size();
            }
        }
        return 0;
    }


    public void setMessageTypeBean(MessageTypeBean messageTypeBean) {
        this.messageTypeBean = messageTypeBean;
        // A null bean or a null message list is still stored, so getItemCount returns 0, but
        // dataList is not reassigned and no refresh is posted.
        if (messageTypeBean != null && messageTypeBean.getMessageData() != null) {
            // clear() empties the old list object before the reference is swapped, so any other
            // holder of that list also sees it emptied.
            if (dataList != null) dataList.clear();
            dataList = messageTypeBean.getMessageData();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_type, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        itemHolder.setDatas(dataList.get(i));
    }

    class ItemHolder extends RecyclerView.ViewHolder {


        private ImageView ivImage;
        private TextView tvCount, tvTitle, tvContent, tvTime;

        private View layoutType;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            layoutType = itemView.findViewById(R.id.layout_type);
        }


        public void setDatas(final MessageTypeItemBean messageTypeItemBean) {
            // With a non-blank mailId, the badge follows the needNotice flag. Without one, it
            // shows only when messageNum is above 0. The badge text is not set here.
            if (TextUtil.isNotBlank(messageTypeItemBean.getMailId())) {
                if (messageTypeItemBean.isNeedNotice()) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
            } else {
                if (messageTypeItemBean.getMessageNum() > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
            }

            tvTitle.setText(messageTypeItemBean.getTypeName());
            if (messageTypeItemBean.getMessage() != null) {
                //替换用的,为了换行
                String safeReplace = messageTypeItemBean.getMessage().replace("\\n", "\n");
                tvContent.setText(safeReplace);
            }
            tvTime.setText(messageTypeItemBean.getTime());
            // Loading into the ImageView ties the request to that view, so rebinding a recycled
            // row replaces the earlier load.
            Glide.with(ivImage).applyDefaultRequestOptions(GlideOptions.baseOptions())
                    .load(messageTypeItemBean.getImgUrl())
                    .into(ivImage);

            // Only layoutType is clickable, not the whole row; a tap does nothing while no
            // listener is set.
            layoutType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReadAllMessageListener != null) {
                        onReadAllMessageListener.onClickItem(messageTypeItemBean);
                    }
                }
            });
        }
    }

}
