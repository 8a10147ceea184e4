/*
 * Binds one reply in a comment's nested reply list: avatar, name, a time line with optional city,
 * and text prefixed with the name being answered. nickName is the parent comment's author, passed
 * in by CommunityCommonAdapter. If the reply targets someone other than that author, the prefix
 * names the target; otherwise it names the parent author.
 */
package com.platform.carbon.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityCommonInAdapter extends BaseQuickAdapter<ReplyCommentBean.ChildCommentsDTO, BaseViewHolder> {
    BaseActivity context;
    List<String> img = new ArrayList<>();

    /**
     * The parent comment author's display name, compared with each reply's target to choose the
     * prefix.
     */
    String nickName;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private LinearLayout llComment;
    private TextView tvComment;

    public CommunityCommonInAdapter(BaseActivity context, String nickName) {
        super(R.layout.item_com_comin);
        this.context = context;
        this.nickName = nickName;
    }


    @Override
    protected void convert(BaseViewHolder helper, ReplyCommentBean.ChildCommentsDTO bean) {
        initView(helper);
        GlideUtil.getInstance().loadRoundImage(ivHead, bean.getAuthor().getImage(), 50);
        tvName.setText(bean.getAuthor().getNickName());


        String content = "";
        // Example: nickName 'A', target 'B' and content 'hi' build '回复B：hi', and the quoted
        // pattern 'B：' bolds characters 2 to 4.
        if (bean.getReplyToAuthor() != null && !nickName.equals(bean.getReplyToAuthor().getNickName())) {//回复别人
            content = "回复" + bean.getReplyToAuthor().getNickName() + "：" + bean.getContent();
            SpannableString spannableString = new SpannableString(content);
            String contempStr = bean.getReplyToAuthor().getNickName() + "：";
            // Every literal occurrence of the name followed by the colon is styled, including one
            // that appears again inside the reply content.
            Matcher matcher = Pattern.compile(Pattern.quote(contempStr)).matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvContent.setText(spannableString);
        } else {
            // When there is no target, or the target is the parent author, the prefix uses
            // nickName, so replying to the comment reads the same as replying to its author.
            content = "回复" + nickName + "：" + bean.getContent();
            SpannableString spannableString = new SpannableString(content);
            String contempStr = nickName + "：";
            Matcher matcher = Pattern.compile(Pattern.quote(contempStr)).matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvContent.setText(spannableString);
        }

        // The reply action label is the same fixed text on every row.
        tvComment.setText("回复");
        if (bean.getCity() != null) {
            tvTime.setText(bean.getCreateDateMMDD() + " " + bean.getCity());
        } else {
            tvTime.setText(bean.getCreateDateMMDD());
        }
    }

    private void initView(BaseViewHolder holder) {
        ivHead = holder.findView(R.id.iv_head);
        tvName = holder.findView(R.id.tv_name);
        tvContent = holder.findView(R.id.tv_content);
        tvTime = holder.findView(R.id.tv_time);
        llComment = holder.findView(R.id.ll_comment);
        tvComment = holder.findView(R.id.tv_comment);
    }


}
