/*
 * Shows a centered consent popup that lists four agreements as clickable links; the right button
 * goes ahead only once the consent checkbox is ticked. Views are looked up in onCreate, after the
 * popup library inflates the layout from getImplLayoutId. highlightKeyword must run there too,
 * because it writes into mTvOtherNotice. Both buttons dismiss the popup before calling the
 * listener. An analytics event is logged for a tap on the checkbox, a tap on the agreement text,
 * and an accepted right button.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public class AppProtocolDialog extends CenterPopupView {

    private Context context;
    private TextView tvTitle, btnRight, btnLeft,mTvOtherNotice,mTvUserProtocol;
    private WebView webView;
    private String url;
    private OnButtonClickListener onButtonClickListener;
    private CheckBox  mBoxOne;

    public AppProtocolDialog(Context context, String url, OnButtonClickListener onButtonClickListener) {
        super(context);
        this.context = context;
        this.url = url;
        this.onButtonClickListener = onButtonClickListener;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        mBoxOne = findViewById(R.id.box_one);
        mTvOtherNotice = findViewById(R.id.tv_other_notice);
        mTvUserProtocol = findViewById(R.id.tv_user_protocol);
        highlightKeyword();
        // The left button closes the popup without checking consent.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onLeftButtonClick();
            }
        });
        // Tapping the agreement text flips the checkbox, so the user can tick consent by tapping
        // the label as well as the box.
        mTvUserProtocol.setOnClickListener(new View.OnClickListener() {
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
        mBoxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without consent the popup stays open and only a toast appears; neither the
                // analytics event nor the listener fires.
                if (!mBoxOne.isChecked()) {
                    ToastUtil.showText(context, "请阅读并同意以上协议");
                    return;
                }
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onRightButtonClick();
            }
        });
        mBoxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(context, "LoginAgreement_Click", null);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_app_protocol;
    }

    /**
     * 高亮关键字
     */
    private void highlightKeyword() {
        // Each agreement phrase below must appear in this notice exactly as written, because the
        // patterns are compiled from those same literals. None of the phrases contains regex
        // metacharacters, so each one matches literally.
        SpannableString notice = new SpannableString("      您可以阅读以下几项条款了解详细信息：《用户服务协议》、《隐私政策》、《第三方共享信息清单及SDK目录》和《个人信息收集清单》如您同意，请勾选确认按钮并点击“同意”开始接受我们的服务。");
        String expression = "《用户服务协议》、";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(notice);
        String expression1 = "《隐私政策》、";
        Pattern pattern1 = Pattern.compile(expression1);
        Matcher matcher1 = pattern1.matcher(notice);
        String expression2 = "《第三方共享信息清单及SDK目录》";
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(notice);
        String expression3 = "《个人信息收集清单》";
        Pattern pattern3 = Pattern.compile(expression3);
        Matcher matcher3 = pattern3.matcher(notice);
        // The body runs only when all four matchers find their phrase. Each phrase appears once,
        // so the loop runs once and the next find fails. If any phrase is edited out of the
        // notice, none of the four gets a link.
        while (matcher.find() && matcher1.find()&&matcher2.find()&&matcher3.find()) {
            // 获取字符串的开始位置
            int start = matcher.start();
            // 获取字符串的结束位置
            int end = matcher.end();
            // 设置点击监听
            notice.setSpan(new NoLineClickSpan("https://cdn.example/file/202106/info/QTXAgreement.html"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 更改字体颜色
            notice.setSpan(new ForegroundColorSpan(Color.parseColor("#107EFF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The first two patterns end with the list separator that follows each title, so their
            // link and colour spans cover that separator too. The last two spans cover only the
            // bracketed title.
            int startOne = matcher1.start();
            int endOne = matcher1.end();
            notice.setSpan(new NoLineClickSpan("https://cdn.example/file//202207/docs/QTXAppPrivacyAgreement.html"), startOne, endOne, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notice.setSpan(new ForegroundColorSpan(Color.parseColor("#107EFF")), startOne, endOne, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start2 = matcher2.start();
            int end2= matcher2.end();
            notice.setSpan(new NoLineClickSpan("https://cdn.example/file/202207/docs/QTXAppSharedManifest.html"), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notice.setSpan(new ForegroundColorSpan(Color.parseColor("#107EFF")), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start3 = matcher3.start();
            int end3= matcher3.end();
            notice.setSpan(new NoLineClickSpan("https://cdn.example/file/202207/docs/QTXAppPersonalInformation.html"), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notice.setSpan(new ForegroundColorSpan(Color.parseColor("#107EFF")), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod, set next, is what lets the clickable spans react to taps; without it
        // the phrases would only show the colour.
        mTvOtherNotice.setText(notice);
        // 开始响应点击事件
        mTvOtherNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both callbacks run after the popup is dismissed, and the right one runs only once consent is
     * ticked.
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }

}
