/*
 * Shows a consent dialog whose text holds two tappable agreement titles; each title opens its own
 * web page through CommonUtil.startWeb. The cancel button only dismisses the dialog, while the
 * confirm button dismisses it and then calls the caller's Agree callback. setSpannableString is
 * static, so other screens can reuse the same linked text with their own addresses.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.utils.CommonUtil;

public class DialogChangePers extends BaseDialog {

     private TextView mTvPermission;
     private TextView mTvCancel;
     private TextView mTvSure;
     Context context;
     Agree agree;
     String url1 = "https://cdn.example/file/h5/agreement/UserAgreement.html";
     String url2 = "https://cdn.example/file/h5/agreement/PrivacyAgreement.html";

    public DialogChangePers(Context context, Agree agree) {
        super(context);
        this.context = context;
        this.agree = agree;
        setContentView(R.layout.dialog_change_pers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mTvPermission = findViewById(R.id.tv_permission);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvSure = findViewById(R.id.tv_sure);
        mTvCancel.setOnClickListener(v->dismiss());
        setSpannableString(mTvPermission,context,url1,url2);
        mTvSure.setOnClickListener(v->{
            dismiss();
            agree.onAgree();
        });
    }

    /**
     * The span ranges are fixed character indexes into str: 32 to 41 covers the first bracketed
     * title and 41 to 50 the second. Any change to the text must update these indexes.
     */
    public static void setSpannableString(TextView v, Context activity, String linkUrl, String linkUrl2){
        String str="未注册的手机号授权成后将自动注册沪碳行\n授权成功代表已阅读并同意《沪碳行用户协议》《沪碳行隐私政策》";
        SpannableString spanString = new SpannableString(str);

        //用户协议
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty address leaves the span tappable but does nothing.
                if (!TextUtils.isEmpty(linkUrl)) {
                    CommonUtil.startWeb(activity,linkUrl);
                }
            }
        }, 32, 41, 1);
        // This span overrides updateDrawState only to recolour the title and turn off underlining;
        // it does not underline.
        spanString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.blue_cbc5));
                ds.setUnderlineText(false);
            }
        }, 32, 41, 1);
        //隐私政策
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(linkUrl2)) {
                    CommonUtil.startWeb(activity,linkUrl2);
                }
            }
        }, 41, 50, 2);
        spanString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.blue_cbc5));
                ds.setUnderlineText(false);
            }
        }, 41, 50, 2);
        // LinkMovementMethod must be set for the ClickableSpans to receive taps.
        v.setText(spanString);
        // 使链接可点击
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called only after the dialog has been dismissed by the confirm button.
     */
    public interface Agree{
        void onAgree();
    }
}
