/*
 * Binds a top-level comment row and nests a list of its replies inside it. Each bind builds a
 * fresh CommunityCommonInAdapter and passes this comment author's name, so each reply can be
 * prefixed with the person it answers. Taps on like, more, comment and on a reply go to the
 * three-argument OnItemClick. Only reply taps fill the id argument, with that reply's comment id.
 */
package com.platform.carbon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommonAdapter extends BaseQuickAdapter<ReplyCommentBean, BaseViewHolder> {
    BaseActivity context;
    CommunityCommonAdapter.OnItemClick onItemClick;
    List<String> img = new ArrayList<>();
    /**
     * initView overwrites these fields at the start of each convert, so they point to the row
     * bound most recently and are valid only within that call.
     */
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private LinearLayout llLike;
    private ImageView ivLike;
    private TextView tvLike;
    private LinearLayout llComment;
    private TextView tvComment;
    private RecyclerView rcView;
    private TextView tvMore;

    public CommunityCommonAdapter(BaseActivity context, OnItemClick onItemClick) {
        super(R.layout.item_com_com);
        this.context = context;
        this.onItemClick = onItemClick;
    }


    @Override
    protected void convert(BaseViewHolder helper, ReplyCommentBean bean) {
        initView(helper);
        CommunityCommonInAdapter communityTopAdapter = null;
        // A comment with no author shows a fixed deleted-user label, and the reply adapter gets
        // the same label, so replies without another target are prefixed with it.
        if (bean.getAuthor() != null) {
            GlideUtil.getInstance().loadRoundImage(ivHead, bean.getAuthor().getImage(), 50);
            tvName.setText(bean.getAuthor().getNickName());
            communityTopAdapter = new CommunityCommonInAdapter(context, bean.getAuthor().getNickName());
        } else {
            tvName.setText("已注销用户");
            communityTopAdapter = new CommunityCommonInAdapter(context, "已注销用户");
        }
        // The city is appended after a space only when present.
        if (bean.getCity() != null) {
            tvTime.setText(bean.getCreateDateMMDD() + " " + bean.getCity());
        } else {
            tvTime.setText(bean.getCreateDateMMDD());
        }

        tvContent.setText(bean.getContent());
        tvLike.setText(bean.getLikeCount() + "");
        tvComment.setText(bean.getChildCommentCount() + "");
        if (bean.isLiked()) {
            ivLike.setBackgroundResource(R.mipmap.ic_community_like_do);
        } else {
            ivLike.setBackgroundResource(R.mipmap.ic_community_like);
        }

        // Position is resolved at tap time so it follows later list changes; the empty string
        // means no reply id applies.
        llLike.setOnClickListener(v -> onItemClick.onItemClick(R.id.ll_like, getItemPosition(bean), ""));
        tvMore.setOnClickListener(v -> onItemClick.onItemClick(R.id.tv_more, getItemPosition(bean), ""));
        llComment.setOnClickListener(v -> onItemClick.onItemClick(R.id.ll_comment, getItemPosition(bean), ""));

        // The layout manager and adapter are replaced on every bind; otherwise the nested list of
        // a recycled row would still show the previous comment's replies.
        rcView.setLayoutManager(new LinearLayoutManager(context));
        rcView.setAdapter(communityTopAdapter);
        rcView.getLayoutManager().setAutoMeasureEnabled(false);
        communityTopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tap position inside the nested list indexes this comment's child list to
                // pick the reply id.
                onItemClick.onItemClick(R.id.rc_view, getItemPosition(bean), bean.getChildComments().get(position).getUgcCommentId());
            }
        });

        // A subList over the full range is a view of the whole child list.
        communityTopAdapter.setNewData(bean.getChildComments().subList(0, bean.getChildComments().size()));
        communityTopAdapter.notifyDataSetChanged();
    }

    private void initView(BaseViewHolder holder) {
        ivHead = holder.findView(R.id.iv_head);
        tvName = holder.findView(R.id.tv_name);
        tvContent = holder.findView(R.id.tv_content);
        tvTime = holder.findView(R.id.tv_time);
        llLike = holder.findView(R.id.ll_like);
        ivLike = holder.findView(R.id.iv_like);
        tvLike = holder.findView(R.id.tv_like);
        llComment = holder.findView(R.id.ll_comment);
        tvComment = holder.findView(R.id.tv_comment);
        rcView = holder.findView(R.id.rc_view);
        tvMore = holder.findView(R.id.tv_more);
    }

    public interface OnItemClick {
        void onItemClick(int type, int position, String id);
    }
}
