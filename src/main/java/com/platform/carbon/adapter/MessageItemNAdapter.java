/*
 * Fills each message-list row from a MessageItemBean: title, time, an unread dot, the content, and
 * an optional action link whose label and tap target both come from the item's jump type. The
 * msgType given at construction controls two things for every row: whether literal backslash-n
 * sequences become real line breaks, and whether the row can be swiped to reveal its delete
 * button. Joining and deleting are not done here; they are forwarded by position to the listeners
 * a caller installs through the two setters.
 */
package com.platform.carbon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.platform.carbon.R;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.bean.MessageItemSwitchBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.TeamCarbonActivity;

public class MessageItemNAdapter extends BaseQuickAdapter<MessageItemBean, BaseViewHolder> {
    private Context context;
    private String msgType;
    /**
     * These view fields are overwritten on every convert call, so they only point at the row bound
     * most recently; the click lambdas capture the item and position instead.
     */
    private TextView tvTitle, tvContent, tvTime, tvMore;
    private ImageView ivUnRead;
    private SwipeMenuLayout swipLayout;
    private Button btDelete;

    /**
     * Receives the row position when a type-6 message with apply status 1 is tapped; it is called
     * without a null check, so it must be set before such a tap.
     */
    OnDialogListener.OnIntListener onItemClick;
    OnDialogListener.OnIntListener onDeleteClick;

    public void setOnItemClick(OnDialogListener.OnIntListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnDeleteClick(OnDialogListener.OnIntListener onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    public MessageItemNAdapter(Context context,String msgType) {
        super(R.layout.item_message_list);
        this.msgType = msgType;
        this.context = context;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position and styling set for one row, such as type 6's gray text, is not carried into
     * another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MessageItemBean data) {
        tvTitle = holder.findView(R.id.tv_title);
        tvContent = holder.findView(R.id.tv_content);
        tvTime = holder.findView(R.id.tv_time);
        tvMore = holder.findView(R.id.tv_more);
        if (tvMore.getTag(R.id.tv_more) == null) {
            tvMore.setTag(R.id.tv_more, new Object[]{tvMore.getTextColors(), tvMore.getBackground()});
        }
        ivUnRead = holder.findView(R.id.iv_unread);
        btDelete = holder.findView(R.id.btn_delete);
        swipLayout =  holder.findView(R.id.swipLayout);
        // Captured once at bind time and shared by both click handlers, so it is the item's index
        // as of the last bind.
        int itemPosition = getItemPosition(data);

        tvTitle.setText(data.getTitle());

        if (data.isRead()!=true) {
            ivUnRead.setVisibility(View.VISIBLE);
        }else {
            ivUnRead.setVisibility(View.GONE);
        }

        // Only for msgType "02", the two characters backslash and n in the content become a real
        // newline, so "a\nb" shows on two lines.
        if (TextUtils.equals("02",msgType)) {
            tvContent.setText(data.getContent().replace("\\n","\n"));
        }else {
            tvContent.setText(data.getContent());
        }
        tvTime.setText(data.getTime());
        if (data!=null&&data.getMailJumpVo()!=null&&!TextUtils.isEmpty(data.getMailJumpVo().getType())) {
            //0无跳转 1社区列表 2资产统计
            MessageItemSwitchBean messageItemSwitchBean =data.getMailJumpVo();
            // Labels follow the jump type: 1 and 2 use string resources, 5, 8 and 9 use fixed
            // labels, 6 depends on the apply status, and any other type hides the link.
            if (messageItemSwitchBean.getType().equals("1")) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText(R.string.txt_message_fun_to_community);
            }else if (messageItemSwitchBean.getType().equals("2")) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText(R.string.txt_message_fun_to_asset);
            }else if (TextUtils.equals("5",messageItemSwitchBean.getType())) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("查看回复 >");
            }else if (TextUtils.equals("5",messageItemSwitchBean.getType())) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("查看回复 >");
            }else if (TextUtils.equals("8",messageItemSwitchBean.getType())) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("查看证书 >");
            }else if (TextUtils.equals("9",messageItemSwitchBean.getType())) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("重新提交 >");
            }else if (TextUtils.equals("6",messageItemSwitchBean.getType())) {
                // Type 6 keeps the link visible in every status, but only status 1 reacts to taps;
                // the other states get gray text on a transparent background.
                tvMore.setVisibility(View.VISIBLE);
                //申请状态 1未申请 2已申请 其他已到期
                if ("1".equals(data.getApplyStatus())){
                    tvMore.setText("加入 >");
                    Object[] moreStyle = (Object[]) tvMore.getTag(R.id.tv_more);
                    tvMore.setTextColor((ColorStateList) moreStyle[0]);
                    tvMore.setBackground((Drawable) moreStyle[1]);
                }else if ("2".equals(data.getApplyStatus())){
                    tvMore.setText("已加入");
                    tvMore.setTextColor(context.getResources().getColor(R.color.gray_BABABA));
                    tvMore.setBackgroundResource(R.color.trans);
                }else {
                    tvMore.setText("已过期");
                    tvMore.setTextColor(context.getResources().getColor(R.color.gray_BABABA));
                    tvMore.setBackgroundResource(R.color.trans);
                }
            }else {
                tvMore.setVisibility(View.GONE);
            }
        }else {
            tvMore.setVisibility(View.GONE);
        }

        // Dispatch re-reads the jump type: 1 opens MainActivity with 3, 2 opens TeamCarbonActivity
        // with 0 and 0, 5 opens the web page for the jump id, 8 and 9 do the same with an extra 1,
        // and 6 forwards the position only while the status is 1. Types 1, 2, 8 and 9 cast context
        // to Activity, so those rows need an Activity context.
        tvMore.setOnClickListener(v -> {
            if (data!=null&&data.getMailJumpVo()!=null&&!TextUtils.isEmpty(data.getMailJumpVo().getType())) {
                MessageItemSwitchBean messageItemSwitchBean =data.getMailJumpVo();
                if (messageItemSwitchBean.getType().equals("1")) {
                MainActivity.startSkipTo((Activity) context,3);
                } else if (messageItemSwitchBean.getType().equals("2")) {
                    TeamCarbonActivity.start((Activity) context, 0, 0);
                }else if (TextUtils.equals("5",messageItemSwitchBean.getType())) {
                    WebActivityStartConstructor.start(context,messageItemSwitchBean.getId());
                }else if (TextUtils.equals("6",messageItemSwitchBean.getType())) {
                    if ("1".equals(data.getApplyStatus())){
                        onItemClick.onClick(itemPosition);
                    }
                }else if (TextUtils.equals("8",messageItemSwitchBean.getType())||TextUtils.equals("9",messageItemSwitchBean.getType())) {
                    WebActivityStartConstructor.start((Activity) context,messageItemSwitchBean.getId(),1);
                }
            }
        });

        //判断是否能侧滑
        if (msgType.equals("01")) {
            // Rows swipe unless msgType is "01"; this test calls equals on msgType, so it needs a
            // non-null type. The delete button revealed by the swipe reports the bound position to
            // onDeleteClick, which must already be set.
            swipLayout.setSwipeEnable(false);
        } else {
            swipLayout.setSwipeEnable(true);
        }
        //     侧滑删除
        btDelete.setOnClickListener(v -> onDeleteClick.onClick(itemPosition));
    }
}
