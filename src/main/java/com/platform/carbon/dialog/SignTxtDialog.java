/*
 * Shows the daily fortune-slip result as a centred dialog, fills its views from a SignBean, and
 * lets the user share or save an image of the card. The constructor stores the inputs. onCreate
 * calls initView, which binds the views, calls initData to fill texts and pick colours by sign
 * kind, wires the buttons, and then applies the background variant chosen by type. After the
 * window gains focus, a task delayed by 100 ms renders mLlParent to a Base64 image kept in base64.
 * The share and save buttons hand that image to their helpers, and sharing also observes the view
 * model's share result to call back through ShareInterface.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignBean;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.module.personal.logic.SignExtraInfoViewDelegate;
import com.platform.carbon.share.ShareHelper;
import com.platform.carbon.utils.CommonUtil;
import com.platform.carbon.utils.ViewToBase64Util;
import com.platform.carbon.view.SignTextView;
import com.platform.clib.utils.TimeUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Date;

import org.json.JSONObject;

/**
 * 签到
 */

public class SignTxtDialog extends BaseDialog {
    private LinearLayout mLlParent;
    private TextView tvSignLeftJi;
    private TextView mTvTime;
    private SignTextView mTvBigJi;
    private SignTextView mTvJi;
    private SignTextView mTvYi1;
    private SignTextView mTvYi2;
    private SignTextView mTvYi3;
    private SignTextView mTvJi1;
    private SignTextView mTvJi2;
    private SignTextView mTvJi3;
    private ImageView mIvZhenbao;
    private SignTextView mTvJinrihuode;
    private SignTextView mTvFraNum;
    private ImageView mIvQrcode;
    private TextView mTvShare;
    private TextView mTvSave;
    private LinearLayout mLlYi;
    private RelativeLayout rlParent;
    private SignTextView mTvYiYi1;
    private SignTextView mTvYiYi2;
    private LinearLayout mLlYiJi;
    private SignTextView mTvCardLeft;
    private SignTextView mTvCardRight;
    private RelativeLayout rlCardTop;

    private SignExtraInfoViewDelegate signExtraInfoViewDelegate;
    /**
     * Background variant: 1, 2 and 3 each choose a background and a side image in initView, and
     * any other value keeps what initData or the layout set.
     */
    int type;
    SignBean data;
    /**
     * Rendered card image, null until the delayed task in onWindowFocusChanged has run, so a share
     * or save tapped before then passes null to its helper.
     */
    String base64;
    /**
     * When false, initView replaces the share button's text. When true, the layout's text stays.
     */
    boolean shareflag;
    /**
     * Called each time the share-result LiveData emits.
     */
    ShareInterface shareInterface;

    public SignTxtDialog(Context context, int type, SignBean data, boolean shareflag, ShareInterface shareInterface) {
        super(context);
        // The layout is set in the constructor, so findViewById in initView, which runs from
        // onCreate, finds these views.
        setContentView(R.layout.dialog_sign_txt);
        this.type = type;
        this.data = data;
        this.shareflag = shareflag;
        this.shareInterface = shareInterface;
    }

    /**
     * Callback to the owning screen, fired from the observer registered by the share button.
     */
    public interface ShareInterface {
        void onshare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();

        // The cast means the dialog must be built with a FragmentActivity. The view model is
        // scoped to that activity, so other users of the same activity get the same instance.
        signExtraInfoViewDelegate = ViewModelProviders.of((FragmentActivity) context).get(SignExtraInfoViewDelegate.class);
        JSONObject jsonObject = new JSONObject();
        // Page-view analytics event with empty properties, sent each time onCreate runs.
        ZhugeSDK.getInstance().track(context, "每日求签_签到成功弹窗_PV", jsonObject);

    }

    private void initView() {
        mLlParent = (LinearLayout) findViewById(R.id.ll_parent);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvBigJi = (SignTextView) findViewById(R.id.tv_big_ji);
        mTvJi = (SignTextView) findViewById(R.id.tv_ji);
        mTvYi1 = (SignTextView) findViewById(R.id.tv_yi1);
        mTvYi2 = (SignTextView) findViewById(R.id.tv_yi2);
        mTvYi3 = (SignTextView) findViewById(R.id.tv_yi3);
        mTvJi1 = (SignTextView) findViewById(R.id.tv_ji1);
        mTvJi2 = (SignTextView) findViewById(R.id.tv_ji2);
        mTvJi3 = (SignTextView) findViewById(R.id.tv_ji3);
        mIvZhenbao = (ImageView) findViewById(R.id.iv_zhenbao);
        mTvJinrihuode = (SignTextView) findViewById(R.id.tv_jinrihuode);
        mTvFraNum = (SignTextView) findViewById(R.id.tv_fra_num);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        tvSignLeftJi = (TextView) findViewById(R.id.tv_sign_left_ji);
        mLlYi = (LinearLayout) findViewById(R.id.ll_yi);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mTvYiYi1 = (SignTextView) findViewById(R.id.tv_yi_yi_1);
        mTvYiYi2 = (SignTextView) findViewById(R.id.tv_yi_yi_2);
        mLlYiJi = (LinearLayout) findViewById(R.id.ll_yi_ji);
        mTvCardLeft = (SignTextView) findViewById(R.id.tv_card_left);
        mTvCardRight = (SignTextView) findViewById(R.id.tv_card_right);
        rlCardTop = (RelativeLayout) findViewById(R.id.rl_card_top);
        // initData runs before the type switch below, so for types 1 to 3 the switch replaces the
        // backgrounds set in initData's sign-type branches.
        initData();
        if (!shareflag)
            mTvShare.setText("分享得积分");
        // Tapping the outer layout closes the dialog.
        rlParent.setOnClickListener(v -> {
            dismiss();
        });
        mTvShare.setOnClickListener((View v) -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(context, "每日求签_签到弹窗_分享_点击", jsonObject);
            // Shares whatever base64 holds at the moment of the tap.
            new ShareHelper((FragmentActivity) context).sharePic(base64);
            // The activity, not the dialog, is the lifecycle owner, and shareInterface is called
            // on every emission whatever the response says.
            signExtraInfoViewDelegate.shareBack().observe((LifecycleOwner) context, response -> {
                shareInterface.onshare();
                response.isSuccess();
            });
        });
        mTvSave.setOnClickListener((View v) -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(context, "每日求签_签到弹窗_保存本地_点击", jsonObject);
            String url = "";
            if (TextUtils.isEmpty(url)) {
                // The file name is a fixed prefix, then the current date formatted by
                // TimeUtils.date2String, then the extension CommonUtil derives from url.
                url = "求签图片_保存日期_" +
                        TimeUtils.date2String(new Date()) +
                        CommonUtil.getPictureExtension(url);
            }
            new SavePictureHelper(context).savePicFile(base64, url);
        });
        // Runs last in initView, so these images win over those set earlier for the same views.
        switch (type) {
            case 1:
                mLlParent.setBackgroundResource(R.mipmap.bg_sign_dialog2);
                mIvZhenbao.setBackgroundResource(R.mipmap.ic_sign_dialog_left2);
                break;
            case 2:
                mLlParent.setBackgroundResource(R.mipmap.bg_sign_dialog3);
                mIvZhenbao.setBackgroundResource(R.mipmap.ic_sign_dialog_left3);
                break;
            case 3:
                mLlParent.setBackgroundResource(R.mipmap.bg_sign_dialog4);
                mIvZhenbao.setBackgroundResource(R.mipmap.ic_sign_dialog_left1);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The 100 ms delay gives the dialog time to draw before mLlParent is captured. Because
            // this runs on every focus gain, the image is rendered again each time focus returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // Draws mLlParent onto a stretched ic_sign_share_bg background using the
                    // screen metrics from wm, and stores the encoded result for share and save.
                    base64 = ViewToBase64Util.viewToBase64WithStretchedBg(context, mLlParent, wm, R.mipmap.ic_sign_share_bg, 0xFF);
                }
            }, 100);
        }
    }


    /**
     * Returns the default display's height in pixels. context must be an Activity, or the cast
     * throws ClassCastException.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.heightPixels;
    }


    /**
     * Fills the card from data. data and each getter used here must be non-null, or a
     * NullPointerException follows.
     */
    private void initData() {
        mTvFraNum.setText("福运碎片*" + data.getPropCount());
        mTvJi.setText(data.getSignName());
        mTvTime.setText(data.getGanZhiDate());
        // getShi must hold at least two comma-separated parts, for example "a,b" gives left a and
        // right b. Fewer parts throw ArrayIndexOutOfBoundsException.
        String[] shi = data.getShi().split(",");
        mTvCardLeft.setText(shi[0]);
        mTvCardRight.setText(shi[1]);
        tvSignLeftJi.setText(data.getSignType());
        // A sign name containing 补签 takes priority over the sign type and leaves the yi rows at
        // their layout visibility.
        if (data.getSignName().contains("补签")) {
            mTvBigJi.setText("补");
            mTvCardRight.setTextColor(context.getResources().getColor(R.color.tv_030B));
            mTvCardLeft.setTextColor(context.getResources().getColor(R.color.tv_030B));
            mTvTime.setTextColor(context.getResources().getColor(R.color.tv_ca89));
            rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top1);
        } else {
            // The two special sign types show the two-item mLlYi row, so getYi needs at least two
            // comma-separated entries.
            if ("上上吉".equals(data.getSignType())) {
                mLlYiJi.setVisibility(View.GONE);
                mLlYi.setVisibility(View.VISIBLE);
                mTvBigJi.setText("乾");
                mTvCardRight.setTextColor(context.getResources().getColor(R.color.tv_552b));
                mTvCardLeft.setTextColor(context.getResources().getColor(R.color.tv_552b));
                mTvTime.setTextColor(context.getResources().getColor(R.color.tv_552b));
                rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top2);
                mLlParent.setBackgroundResource(R.mipmap.bg_sign_dialog1);
                mIvZhenbao.setBackgroundResource(R.mipmap.ic_sign_dialog_left4);
                String[] yi = data.getYi().split(",");
                mTvYiYi1.setText(yi[0]);
                mTvYiYi2.setText(yi[1]);
            } else if ("平平".equals(data.getSignType())) {
                mLlYiJi.setVisibility(View.GONE);
                mLlYi.setVisibility(View.VISIBLE);
                mTvBigJi.setText("平");
                mTvCardRight.setTextColor(context.getResources().getColor(R.color.tv_030B));
                mTvCardLeft.setTextColor(context.getResources().getColor(R.color.tv_030B));
                mTvTime.setTextColor(context.getResources().getColor(R.color.tv_552b));
                rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top_0);
                mLlParent.setBackgroundResource(R.mipmap.bg_sign_dialog4);
                mIvZhenbao.setBackgroundResource(R.mipmap.ic_sign_dialog_left1);
                String[] yi = data.getYi().split(",");
                mTvYiYi1.setText(yi[0]);
                mTvYiYi2.setText(yi[1]);
            } else {
                // Every other sign type shows the three-plus-three row, so getYi and getJi each
                // need at least three comma-separated entries, for example "x,y,z".
                mLlYiJi.setVisibility(View.VISIBLE);
                mLlYi.setVisibility(View.GONE);
                String[] yi = data.getYi().split(",");
                mTvYi1.setText(yi[0]);
                mTvYi2.setText(yi[1]);
                mTvYi3.setText(yi[2]);
                String[] ji = data.getJi().split(",");
                mTvJi1.setText(ji[0]);
                mTvJi2.setText(ji[1]);
                mTvJi3.setText(ji[2]);
                mTvBigJi.setText("吉");
                mTvTime.setTextColor(context.getResources().getColor(R.color.tv_ca89));
                mTvCardRight.setTextColor(context.getResources().getColor(R.color.tv_030B));
                mTvCardLeft.setTextColor(context.getResources().getColor(R.color.tv_030B));
                rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top1);
            }
        }
    }
}
