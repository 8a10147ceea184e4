/*
 * Shows the page for withdrawing consent to the privacy policy, with a title bar and one withdraw
 * control. The back icon only closes the page. The withdraw control opens a CommonDialog, and only
 * its cancel callback acts: it logs the user out, posts H5LoginOutEvent, closes every page in
 * ActivityStack and opens MainActivity with 4. The view fields are filled in initView and then
 * used by initData and initListener, so those two hooks must run after the lookup.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.ActivityStack;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.event.H5LoginOutEvent;
import com.platform.carbon.module.main.MainActivity;
import com.platform.clib.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:撤回同意隐私政策
 */
public class BackPrivateActivity extends BaseActivity implements View.OnClickListener {

    private View layoutTitle;
    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivLeft;

    /**
     * Launches with no extras, so the page needs nothing from its caller.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, BackPrivateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_private);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
    }

    @Override
    public void initData() {
        super.initData();

        // The shared title layout is restyled here into a white bar with a black back icon,
        // matching the white status bar set in onCreate.
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("撤回同意隐私政策");
        layoutTitle.setBackgroundResource(R.color.white);

    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_back:
                CommonDialog dialog = new CommonDialog();
                // The title argument is empty, and the message asks the user to confirm logging
                // out.
                dialog.showCommonDialog(
                        mContext,
                        "",
                        mContext.getResources().getString(R.string.tip_login_log_out_confirm),
                        mContext.getResources().getString(R.string.txt_cancel),
                        mContext.getResources().getString(R.string.txt_confirm),
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onCancelButtonClick() {
                                // Local login state is cleared and H5LoginOutEvent is posted
                                // before the page stack is closed, so subscribers to the event are
                                // told while their pages still exist.
                                Global.userLogOut();
                                EventBus.getDefault().post(new H5LoginOutEvent());
                                // The stack is cleared before MainActivity is started, so the new
                                // page is not among those being finished. BackPrivateActivity.this
                                // still serves as the launch context while it is closing.
                                ActivityStack.getInstance().finishAllActivities();
                                MainActivity.startSkipTo(BackPrivateActivity.this, 4);
                            }

                            // Does nothing, so this callback leaves the user logged in.
                            @Override
                            public void onConfirmButtonClick() {

                            }
                        });
                break;
        }
    }
}
