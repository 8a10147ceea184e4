/*
 * Centered popup that shows the app's agreement text. Its two buttons each dismiss the dialog
 * before calling the matching OnButtonClickListener method, so the caller decides what happens
 * next; the agree button does so only once the checkbox is ticked. onCreate looks up the views, builds the clickable agreement line through highlightKeyword,
 * and wires the click handlers. Taps on the agreement label toggle the checkbox, and every
 * agreement-related tap also logs a MobclickAgent event.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.platform.carbon.R;
import com.platform.carbon.utils.NoLineClickSpan;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP第二页协议
 */
public class AppProtocolTwiceDialog extends CenterPopupView {
    private OnButtonClickListener onButtonClickListener;
    private Context context;
    private TextView tvTitle;
    private TextView btnLeft;
    private WebView webView;
    private TextView btnRight;
    private String url;

    private CheckBox mBoxOne;
    private TextView mTvOtherNotice;
    private TextView mTvUserProtocol;


    /**
     * The listener may be null, because both button handlers check for null before calling it.
     */
    public AppProtocolTwiceDialog(Context context, String url, OnButtonClickListener onButtonClickListener) {
        super(context);
        this.context = context;
        this.url = url;
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 设置监听
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Tells CenterPopupView which layout to inflate; onCreate then looks up the views inside it.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_app_protocol2;
    }


    /**
     * View lookups must run after super.onCreate, and highlightKeyword must run after
     * mTvOtherNotice is assigned, or it fails with a null view.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnRight = (TextView) findViewById(R.id.btn_right);

        mBoxOne = findViewById(R.id.box_one);
        mTvOtherNotice = findViewById(R.id.tv_other_notice);
        mTvUserProtocol = findViewById(R.id.tv_user_protocol);

        //给关键字设置高亮颜色

        highlightKeyword();


        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already closing when the listener runs.
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onLeftButtonClick();
            }
        });

        // A tap on the agreement label flips the checkbox, so the label acts as a larger touch
        // target for it.
        mTvUserProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
                if (!mBoxOne.isChecked()) {
                    mBoxOne.setChecked(true);
                } else {
                    mBoxOne.setChecked(false);
                }
            }
        });

        mBoxOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
            }
        });

        // This handler always logs. Without the tick it shows a toast and stays open, as
        // AppProtocolDialog does; with it, it dismisses and calls onRightButtonClick.
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
                if (!mBoxOne.isChecked()) {
                    ToastUtil.showText(context, "请阅读并同意以上协议");
                    return;
                }

                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onRightButtonClick();
            }
        });
        mBoxOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
            }
        });

    }


    /**
     * Finds each bracketed title inside fillString and puts two spans on each one: a
     * NoLineClickSpan built with that document's link, and a ForegroundColorSpan.
     */
    private void highlightKeyword() {
        //匹配关键字
        String agree = "《用户协议》";
        String privacyAgree = "《隐私协议》";
        String fillString = "查看完整版《用户协议》《隐私协议》";
        SpannableString spannableString = new SpannableString(fillString);
        Pattern pattern = Pattern.compile(agree);
        Pattern privacyPattern = Pattern.compile(privacyAgree);
        Matcher matcher = pattern.matcher(fillString);
        Matcher matcher2 = privacyPattern.matcher(fillString);
        // Each title appears exactly once, so the body runs once. The user agreement sits at start
        // 5, end 11, and the privacy agreement at start 11, end 17, after the five leading
        // characters. The && stops the loop as soon as either matcher finds nothing more.
        while (matcher.find() && matcher2.find()) {//匹配内容
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new NoLineClickSpan("https://static.appcdn.example/docs/user-agreement.html"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5AD294")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start1 = matcher2.start();
            int end1 = matcher2.end();
            spannableString.setSpan(new NoLineClickSpan("https://static.appcdn.example/docs/privacy-agreement.html"), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5AD294")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is needed for taps on the clickable spans in a TextView to reach
        // them.
        mTvOtherNotice.setText(spannableString);
        //响应点击事件
        mTvOtherNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
