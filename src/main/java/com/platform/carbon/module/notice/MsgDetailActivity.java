/*
 * Shows one message passed in the intent as a serialized MessageItemBean under the key "bean",
 * with a jump button whose label and action depend on the type string of its MailJumpVo. initView
 * binds the views and attaches the listeners, and initData then reads the bean, fills the text and
 * sets up the button. initData dereferences the view fields, so initView must run first. The click
 * listener reads the same type string again and opens the matching page. For type "6" with apply
 * status "1", it asks for confirmation before sending a join request, and joinTeamObserver greys
 * the button out when that request succeeds.
 */
package com.platform.carbon.module.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.newki.round_circle_layout.RoundCircleLinearLayout;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.bean.MessageItemSwitchBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.community.CommunityDetailActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

public class MsgDetailActivity extends BaseActivity {

    /**
     * Set in initData from the intent and read later by the click listener and joinTeamObserver;
     * the listener returns early while it is still null.
     */
    MessageItemBean messageItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.grey_f7f7f7);
        setContentView(R.layout.activity_msg_detail);
        StatusBarUtil.setColor(this, R.color.white);
    }

    private FrameLayout mLayoutTitle;
    private TextView mTvTitle;
    private TextView mTvLeft;
    private ImageView mIvLeft;
    private TextView mTvRight;
    private ImageView mIvRight;
    private TextView tvContentTitle;
    private RoundCircleLinearLayout mIvAccount;
    private TextView mTvContent;
    private TextView mBtJump;
    /**
     * Obtained in initData through ViewModelProviders with this activity as owner, so it survives
     * configuration changes; here it is used only for the join request.
     */
    private RankViewDelegate viewDelegate;

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        mIvLeft.setImageResource(R.drawable.ic_back_black);
        mLayoutTitle.setBackgroundResource(R.color.white);
        // The caller must put the bean under the key "bean", because the title, content and button
        // below are all filled from it.
        messageItemBean = (MessageItemBean) getIntent().getSerializableExtra("bean");
        tvContentTitle.setText(messageItemBean.getTitle());
        mTvContent.setText(messageItemBean.getContent());
        MessageItemSwitchBean itemBean = messageItemBean.getMailJumpVo();
        // A null type hides the button, and so does any type not listed in the chain below, such
        // as "7".
        if (itemBean != null && itemBean.getType() != null) {
            // The jump type decides whether the button shows and what it says
            if (itemBean.getType().equals("1")) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText(R.string.txt_message_fun_to_community);
            } else if (itemBean.getType().equals("2")) {
                mBtJump.setVisibility(View.VISIBLE);

                mBtJump.setText(R.string.txt_message_fun_to_asset);
            } else if (TextUtils.equals("3", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText("查看详情");
            } else if (TextUtils.equals("4", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText("查看详情");
            } else if (TextUtils.equals("5", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);

                mBtJump.setText("查看回复");
            } else if (TextUtils.equals("8", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText("查看证书");
            } else if (TextUtils.equals("9", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText("重新提交");
            } else if (TextUtils.equals("10", itemBean.getType())) {
                mBtJump.setVisibility(View.VISIBLE);
                mBtJump.setText("查看详情");
            } else if (TextUtils.equals("6", itemBean.getType())) {
                // Type 6 is a team invitation. Apply status "1" leaves the button active as a join
                // action, "2" shows it as already joined, and any other value, including null,
                // shows it as expired. The last two cases use grey text on a transparent
                // background.
                mBtJump.setVisibility(View.VISIBLE);
                if ("1".equals(messageItemBean.getApplyStatus())) {
                    mBtJump.setText("加入");
                } else if ("2".equals(messageItemBean.getApplyStatus())) {
                    mBtJump.setText("已加入");
                    mBtJump.setTextColor(mContext.getResources().getColor(R.color.gray_BABABA));
                    mBtJump.setBackgroundResource(R.color.trans);
                } else {
                    mBtJump.setText("已过期");
                    mBtJump.setTextColor(mContext.getResources().getColor(R.color.gray_BABABA));
                    mBtJump.setBackgroundResource(R.color.trans);
                }
            } else {
                mBtJump.setVisibility(View.GONE);
            }
        } else {
            mBtJump.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mLayoutTitle = (FrameLayout) findViewById(R.id.layout_title);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        tvContentTitle = (TextView) findViewById(R.id.tv_content_title);
        mIvAccount = (RoundCircleLinearLayout) findViewById(R.id.iv_account);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mBtJump = (TextView) findViewById(R.id.bt_jump);
        mTvTitle.setText("消息中心");
        mIvLeft.setOnClickListener(v -> finish());
        // The checks below return without acting when the bean, its jump object or its type is
        // null or empty, so a tap on a message without a jump does nothing.
        mBtJump.setOnClickListener(v -> {
            if (messageItemBean == null)
                return;
            if (messageItemBean.getMailJumpVo() == null)
                return;
            if (TextUtils.isEmpty(messageItemBean.getMailJumpVo().getType()))
                return;
            MessageItemSwitchBean itemBean = messageItemBean.getMailJumpVo();
            // Each branch matches a label set in initData. Types 3 and 4 open the jump URL, while
            // 5, 8 and 9 pass the jump id instead; 4, 8 and 9 use the overload that also takes the
            // value 1.
            if (itemBean.getType().equals("1")) {
                MainActivity.startSkipTo((Activity) mContext, 3);
            } else if (itemBean.getType().equals("2")) {
                WebActivityStartConstructor.startToMyCarbon((Activity) mContext);
            } else if (TextUtils.equals("3", itemBean.getType())) {
                WebActivityStartConstructor.start(mContext, itemBean.getUrl());
            } else if (TextUtils.equals("4", itemBean.getType())) {
                WebActivityStartConstructor.start((Activity) mContext, itemBean.getUrl(), 1);
            } else if (TextUtils.equals("5", itemBean.getType())) {
                WebActivityStartConstructor.start(mContext, itemBean.getId());
            } else if (TextUtils.equals("6", itemBean.getType())) {
                // Only a pending invitation with status "1" asks to join; for any other status the
                // tap does nothing, which fits the greyed labels set in initData.
                if ("1".equals(messageItemBean.getApplyStatus())) {
                    // Ask before joining the inviting company team
                    new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                        @Override
                        public void onClick(View viewHint, String content) {
                            // Sends the join request with an empty string, -1 and the message's
                            // serial id. The returned LiveData is observed with this activity as
                            // lifecycle owner, so delivery stops once the activity is destroyed.
                            viewDelegate.joinTeam("", -1L, messageItemBean.getSerialId()).observe(MsgDetailActivity.this, joinTeamObserver);
                        }
                    }, messageItemBean.getCompanyName() + "邀请您加入企业团\n您是否同意").show();
                }
            } else if (TextUtils.equals("8", itemBean.getType())) {
                //查看证书
                WebActivityStartConstructor.start((Activity) mContext, itemBean.getId(), 1);
            } else if (TextUtils.equals("9", itemBean.getType())) {
                WebActivityStartConstructor.start((Activity) mContext, itemBean.getId(), 1);
            } else if (TextUtils.equals("10", itemBean.getType())) {
                // Type 10 opens the community detail screen with enter set to 2 and the jump id.
                startActivity(new Intent(mContext, CommunityDetailActivity.class).putExtra("enter", 2).putExtra("id", itemBean.getId()));
            }
        });
    }

    /**
     * Receives the join result and hides the progress dialog on every response. It changes the
     * button only on success: it disables the button and greys it out, so the click listener no
     * longer fires and a second join cannot start from this screen.
     */
    Observer<ApiResponse<JoinTeamBean>> joinTeamObserver = apiResponse -> {
        ProgressDialog.hide();
        if (apiResponse.isSuccess()) {
            ToastUtil.showText(mContext, "加入成功！欢迎加入" + messageItemBean.getCompanyName());
            mBtJump.setText("已加入");
            mBtJump.setEnabled(false);
            mBtJump.setTextColor(mContext.getResources().getColor(R.color.gray_BABABA));
            mBtJump.setBackgroundResource(R.color.trans);
        }
    };

}
