/*
 * Lets the user turn bubble collection on or off through one checkbox row. initView draws the
 * check icon from the cached user flag. A tap on the row asks the server, through
 * UserExtraInfoViewDelegate, to set the opposite value. Only a successful reply leads changeShoke
 * to store the new flag through Global and redraw the icon; a failure shows the server message and
 * changes nothing. viewDelegate is created in initData, so the row must not be tapped before that
 * hook has run.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

/***
 * @Description: 气泡收集
 */
public class CollectSettingActivity extends BaseActivity {

    private FrameLayout layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;

    private ImageView ivClose;
    private ImageView ivRight;
    private TextView tvRight;
    private ConstraintLayout clShoke;
    private TextView tvShoke;
    private TextView tvShokeTips;
    private ImageView ivShokeCheck;

    /**
     * Assigned in initData and dereferenced by changeState, so it stays null until initData runs.
     */
    private UserExtraInfoViewDelegate viewDelegate;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CollectSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_setting);
        StatusBarUtil.setColor(this, R.color.white);
        tvTitle.setText("气泡收集");
        initView();
    }

    @Override
    public void initView() {
        layoutTitle = (FrameLayout) findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        clShoke = (ConstraintLayout) findViewById(R.id.cl_shoke);
        tvShoke = (TextView) findViewById(R.id.tv_shoke);
        tvShokeTips = (TextView) findViewById(R.id.tv_shoke_tips);
        ivShokeCheck = (ImageView) findViewById(R.id.iv_shoke_check);

        // The icon is set from the cached flag only here, so it shows the last saved value rather
        // than a fresh server read.
        if (Global.getUserInfoBean().getCollectFlag()) {
            ivShokeCheck.setBackgroundResource(R.drawable.ic_checked);
        } else {
            ivShokeCheck.setBackgroundResource(R.drawable.ic_unchecked);
        }

        clShoke.setOnClickListener(view -> {
            // Sends the inverse of the stored flag. With collection on, a tap requests false and,
            // on success, shows the unchecked icon.
            changeState(!Global.getUserInfoBean().getCollectFlag());

        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Writes the flag into the cached UserInfoBean, saves it and then redraws the icon. The icon
     * changes even when the bean is null or saving throws, because the exception is only printed.
     */
    private void changeShoke(boolean collect) {
        if (collect == false) {
            try {
                UserInfoBean infoBean = Global.getUserInfoBean();
                if (infoBean != null) {
                    infoBean.setCollectFlag(false);
                    Global.saveUserInfo(infoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivShokeCheck.setBackgroundResource(R.drawable.ic_unchecked);
        } else {
            try {
                UserInfoBean infoBean = Global.getUserInfoBean();
                if (infoBean != null) {
                    infoBean.setCollectFlag(true);
                    Global.saveUserInfo(infoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivShokeCheck.setBackgroundResource(R.drawable.ic_checked);
        }
    }
    @Override
    public void initData() {
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);

        ivLeft.setImageResource(R.drawable.ic_back_black);
    }

    /**
     * 是否允许收取
     */
    private void changeState(boolean type) {
        // Local state is left alone until the reply arrives, so the stored flag and the icon
        // change only after a successful update.
        viewDelegate.updateCollect(type).observe(this, response -> {
            if (response.isSuccess()) {
                changeShoke(type);
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }

    /**
     * Only calls super and does not redraw the icon, so a flag changed elsewhere while this page
     * was paused still shows its old state on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
