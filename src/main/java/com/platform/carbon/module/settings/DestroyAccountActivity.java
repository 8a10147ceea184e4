/*
 * Deletes the account behind two gates. A tap on the destroy button first needs the agreement
 * checkbox, then an AskDialog confirmation, and only the dialog's confirm callback calls
 * destroyAccount(). That method asks UserExtraInfoViewDelegate to delete the account under a
 * progress dialog. On success it tears the session and pages down in a fixed order; on failure it
 * only shows the server message, so the user can try again.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.ActivityStack;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.event.H5LoginOutEvent;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销账号：说明注销后果，勾选须知并二次确认后请求注销；成功后与撤回隐私同意相同，
 * 退出登录、通知网页、关闭所有页面并回到主页“我的”。
 */
public class DestroyAccountActivity extends BaseActivity implements View.OnClickListener {

    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private CheckBox cbAgree;
    private TextView tvDestroy;

    private UserExtraInfoViewDelegate viewDelegate;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, DestroyAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
        cbAgree = findViewById(R.id.cb_agree);
        tvDestroy = findViewById(R.id.tv_destroy);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText(R.string.txt_destroy_account_title);
        layoutTitle.setBackgroundResource(R.color.white);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(this);
        tvDestroy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views registered in initListener; any other id falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_destroy:
                // The checkbox gate comes before the dialog, so an unticked box never reaches the
                // confirmation.
                if (!cbAgree.isChecked()) {
                    ToastUtil.showText(mContext, "请先阅读并勾选注销须知");
                    return;
                }
                // The dialog's callback arguments are ignored; any confirm goes straight to the
                // request.
                new AskDialog(mContext, (view, content) -> destroyAccount(),
                        "确定注销当前账号吗？", "注销后账号及其数据无法恢复", "取消", "确认注销").show();
                break;
            default:
                break;
        }
    }

    private void destroyAccount() {
        ProgressDialog.show(mContext);
        // Observing with this ties delivery to the activity's lifecycle, so no callback arrives
        // after it is destroyed.
        viewDelegate.destroyAccount().observe(this, response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                ToastUtil.showText(mContext, "账号已注销");
                // Local logout comes first, so H5LoginOutEvent subscribers and the restarted main
                // page all run after Global.userLogOut() has returned.
                Global.userLogOut();
                EventBus.getDefault().post(new H5LoginOutEvent());
                // Every page, this one included, is finished before the main page is started; the
                // start still uses this activity as its context.
                ActivityStack.getInstance().finishAllActivities();
                MainActivity.startSkipTo(DestroyAccountActivity.this, 4);
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }
}
