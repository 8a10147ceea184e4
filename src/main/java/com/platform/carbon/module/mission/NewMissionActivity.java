/*
 * Shows the new-user task checklist and sends the user to the page that completes each task. Every
 * onResume asks HomeViewDelegate for the user's mission status and watches the reply with
 * userMissionObserver. For each of the five tasks the observer turns one boolean flag into either
 * a finished, disabled button or an active "去完成" button. It also keeps the reply in missionBean,
 * which the answer-question button reads. When the page was opened with firstLogin set, the back
 * key and the back icon both open a confirm dialog, and the page closes only from that dialog.
 */
package com.platform.carbon.module.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.dialog.ConfirmDialog;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.home.HomeViewDelegate;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.personal.UserSettingActivity;
import com.platform.carbon.module.sign.SignActivity;

/**
 * 新人任务页面
 */
public class NewMissionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBlack,mIvBgRoundOne,mIvNewBubbles,mIvBgRoundThree,mIvBgRoundTwo;
    private Button mBtnCheck,mBtnUpload,mBtnUpdate,mBtnAnswerQuestion,mBtnBrowse;
    private ConstraintLayout mLlCheck,mLlUpload,mLlUpdate,mLlAnswerQuestion,mLlBrowse;
    private TextView mTvTxt01,mTvCount,mTvKcal,mTvCheck,mTvUpload,mTvUpdate,mTvAnswerQuestion,mTvBrowse;
    /**
     * Assigned in initData. request() dereferences it, so initData must have run before the first
     * onResume.
     */
    private HomeViewDelegate homeViewDelegate;
    /**
     * Latest mission data from the server. It stays null until the first non-null reply, and until
     * then the answer-question button does nothing.
     */
    private UserMissionBean missionBean;
    /**
     * Read once from the intent in onCreate. When true, leaving the page goes through showConfirm
     * instead of closing at once.
     */
    boolean firstLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mission);
        // Lets the layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Defaults to false, so the one-argument start() gives the normal close behaviour.
        firstLogin = getIntent().getBooleanExtra("firstLogin", false);
        initView();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity,NewMissionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callers pass firstLogin as true to make leaving the page show the confirmation dialog.
     */
    public static void start(Activity activity, boolean firstLogin) {
        Intent intent = new Intent(activity, NewMissionActivity.class);
        intent.putExtra("firstLogin", firstLogin);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        mIvBlack = findViewById(R.id.iv_black);
        mIvBgRoundOne = findViewById(R.id.iv_bg_round_one);
        mTvTxt01 = findViewById(R.id.tv_txt01);
        mTvCount = findViewById(R.id.tv_count);
        mIvBgRoundTwo = findViewById(R.id.iv_bg_round_two);
        mIvNewBubbles = findViewById(R.id.iv_new_bubbles);
        mTvKcal = findViewById(R.id.tv_kcal);
        mIvBgRoundThree = findViewById(R.id.iv_bg_round_three);
        mTvCheck = findViewById(R.id.tv_check);
        mBtnCheck = findViewById(R.id.btn_check);
        mLlCheck = findViewById(R.id.ll_check);
        mTvUpload = findViewById(R.id.tv_upload);
        mBtnUpload = findViewById(R.id.btn_upload);
        mLlUpload = findViewById(R.id.ll_upload);
        mTvUpdate = findViewById(R.id.tv_update);
        mBtnUpdate = findViewById(R.id.btn_update);
        mLlUpdate = findViewById(R.id.ll_update);
        mTvAnswerQuestion = findViewById(R.id.tv_answer_question);
        mBtnAnswerQuestion = findViewById(R.id.btn_answer_question);
        mLlAnswerQuestion = findViewById(R.id.ll_answer_question);
        mTvBrowse = findViewById(R.id.tv_browse);
        mBtnBrowse = findViewById(R.id.btn_browse);
        mLlBrowse = findViewById(R.id.ll_browse);
        // Only the back icon and the five buttons get click handling. The row containers and text
        // views are not clickable through this listener.
        mIvBlack.setOnClickListener(this);
        mBtnCheck.setOnClickListener(this);
        mBtnAnswerQuestion.setOnClickListener(this);
        mBtnBrowse.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity stays open until the dialog's
        // confirm callback calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && firstLogin) {
            showConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        homeViewDelegate= ViewModelProviders.of(this).get(HomeViewDelegate.class);
    }

    public void request() {
        // Each call subscribes the same observer instance, with this activity as lifecycle owner,
        // to the LiveData that userMission returns.
        homeViewDelegate.userMission().observe(this, userMissionObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the task states after the user returns from the
        // sign, material, web or settings page.
        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                if (firstLogin) {
                    showConfirm();
                }else {
                    finish();
                }
                break;
            case R.id.btn_check:
                //完成一次签到
                SignActivity.start(this);
                break;
            case R.id.btn_browse:
                //浏览一次有料儿
                MaterialListActivity.start(this);
                break;
            case R.id.btn_answer_question:
                //完成一次答题
                if (missionBean != null) {
                    // Without a loaded missionBean there is no URL to open, so the click is
                    // ignored.
                    WebActivityStartConstructor.start(this, missionBean.getUrl(),"1");
                }
                break;
            case R.id.btn_update:
            // Both tasks are completed on the same settings page, so the two buttons share one
            // branch.
            case R.id.btn_upload:
                //修改昵称、上传头像
                UserSettingActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * The only action passed to the dialog is finish, so the page closes only when that callback
     * fires.
     */
    private void showConfirm(){
        //提示可在活动任务中再次进入本页，确认后关闭页面
        new ConfirmDialog(mContext, new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                finish();
            }
        },"新人任务","可以在【活动任务——新人奖励】中再次进入到这个页面中哦~").show();
    }

    /**
     * A null reply or null data leaves every widget as it was and only shows a toast. Otherwise
     * each task is styled from its own flag. For example, isSignFlag true gives "（1/1）", gray text
     * on a white background, "已完成" and a disabled button. False gives "（0/1）", white text on blue,
     * "去完成" and an enabled button. Both branches set every property, because a previous reply may
     * have left the other state in place.
     */
    private Observer<ApiResponse<UserMissionBean>> userMissionObserver = response -> {
        if(response!=null&&response.getData()!=null){
            missionBean = response.getData();
            // Appending "" makes the argument a CharSequence, so this call never uses the
            // setText(int) overload that looks up a string resource.
            mTvCount.setText(missionBean.getUserId()+"");
            //签到完成
            if(missionBean.isSignFlag()){
                mTvCheck.setText("完成一次签到 （1/1）");
                mBtnCheck.setTextColor(getResources().getColor(R.color.gray_BABABA));
                mBtnCheck.setBackgroundResource(R.drawable.bg_btn_mission_white);
                mBtnCheck.setText("已完成");
                mBtnCheck.setEnabled(false);
            }else{
                mTvCheck.setText("完成一次签到 （0/1）");
                mBtnCheck.setTextColor(getResources().getColor(R.color.white));
                mBtnCheck.setBackgroundResource(R.drawable.bg_btn_mission_blue);
                mBtnCheck.setText("去完成");
                mBtnCheck.setEnabled(true);
            }
            //设置头像完成
            if(missionBean.isImgUrlFlag()){
                mTvUpload.setText("上传头像 （1/1）");
                mBtnUpload.setTextColor(getResources().getColor(R.color.gray_BABABA));
                mBtnUpload.setBackgroundResource(R.drawable.bg_btn_mission_white);
                mBtnUpload.setText("已完成");
                mBtnUpload.setEnabled(false);
            }else{
                mTvUpload.setText("上传头像 （0/1）");
                mBtnUpload.setTextColor(getResources().getColor(R.color.white));
                mBtnUpload.setBackgroundResource(R.drawable.bg_btn_mission_blue);
                mBtnUpload.setText("去完成");
                mBtnUpload.setEnabled(true);
            }
            //修改昵称完成
            if(missionBean.isUserNameFlag()){
                mTvUpdate.setText("修改昵称 （1/1）");
                mBtnUpdate.setTextColor(getResources().getColor(R.color.gray_BABABA));
                mBtnUpdate.setBackgroundResource(R.drawable.bg_btn_mission_white);
                mBtnUpdate.setText("已完成");
                mBtnUpdate.setEnabled(false);
            }else{
                mTvUpdate.setText("修改昵称 （0/1）");
                mBtnUpdate.setTextColor(getResources().getColor(R.color.white));
                mBtnUpdate.setBackgroundResource(R.drawable.bg_btn_mission_blue);
                mBtnUpdate.setText("去完成");
                mBtnUpdate.setEnabled(true);
            }
            //完成一次答题  isAnswerQuestionFlag()
            if(missionBean.isAnswerQuestionFlag()){
                mTvAnswerQuestion.setText("完成一次答题 （1/1）");
                mBtnAnswerQuestion.setTextColor(getResources().getColor(R.color.gray_BABABA));
                mBtnAnswerQuestion.setBackgroundResource(R.drawable.bg_btn_mission_white);
                mBtnAnswerQuestion.setText("已完成");
                mBtnAnswerQuestion.setEnabled(false);
            }else{
                mTvAnswerQuestion.setText("完成一次答题 （0/1）");
                mBtnAnswerQuestion.setTextColor(getResources().getColor(R.color.white));
                mBtnAnswerQuestion.setBackgroundResource(R.drawable.bg_btn_mission_blue);
                mBtnAnswerQuestion.setText("去完成");
                mBtnAnswerQuestion.setEnabled(true);
            }
            //  浏览一次有料儿isTutorialFlag
            if(missionBean.isTutorialFlag()){
                mTvBrowse.setText("浏览一次有料儿 （1/1）");
                mBtnBrowse.setTextColor(getResources().getColor(R.color.gray_BABABA));
                mBtnBrowse.setBackgroundResource(R.drawable.bg_btn_mission_white);
                mBtnBrowse.setText("已完成");
                mBtnBrowse.setEnabled(false);
            }else{
                mTvBrowse.setText("浏览一次有料儿 （0/1）");
                mBtnBrowse.setTextColor(getResources().getColor(R.color.white));
                mBtnBrowse.setBackgroundResource(R.drawable.bg_btn_mission_blue);
                mBtnBrowse.setText("去完成");
                mBtnBrowse.setEnabled(true);
            }
        }else{
            ToastUtils.showShort("网络开小差了");
        }
    };
}
