package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.AppVersionBean;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.settings.logic.SettingViewDelegate;
import com.platform.carbon.utils.CommonUtil;
import com.platform.carbon.utils.app.AppStoreUtil;
import com.platform.carbon.utils.app.AppUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

import java.util.Calendar;

/**
 * 设置 - 关于碳行
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Needs only a launching activity and passes no extras, because the page reads everything it
     * shows on its own.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, AboutActivity.class));
    }

    private SettingViewDelegate viewDelegate;

    private ImageView ivLeft;
    private TextView tvTitle;
    private View layoutTitle;
    private TextView tvVersion;
    private View layoutPhone;
    private TextView tvPhone;
    private View layoutUpdate;
    private TextView tvCopyright;
    private View layoutMarket;

    /**
     * Cached in initData so that onClick can check for an empty number before dialing.
     */
    private String appPhone;//官方客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        //修改状态栏颜色
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        layoutTitle = findViewById(R.id.layout_title);
        tvVersion = findViewById(R.id.tv_version);
        layoutPhone = findViewById(R.id.layout_phone_official);
        tvPhone = findViewById(R.id.tv_phone_official);
        layoutUpdate = findViewById(R.id.layout_update);
        tvCopyright = findViewById(R.id.tv_copyright);
        layoutMarket = findViewById(R.id.layout_market);
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this activity, so onClick can use it only after initData has run.
        viewDelegate = ViewModelProviders.of(this).get(SettingViewDelegate.class);
        //左图设置返回图标
        ivLeft.setImageResource(R.drawable.ic_back_black);
        //设置标题
        tvTitle.setText(R.string.title_about);

        layoutTitle.setBackgroundResource(R.color.white);

        //设置当前版本
        tvVersion.setText("V" + AppUtil.getVersionName(mContext));
        //设置版权年限
        String[] ss = getResources().getString(R.string.txt_copyright).split(",");
        tvCopyright.setText(ss[0] + Calendar.getInstance().get(Calendar.YEAR) + ss[1]);
        appPhone = Global.getServicePhone();
        tvPhone.setText(appPhone);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(this);
        layoutMarket.setOnClickListener(this);
        layoutUpdate.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.layout_market://跳转应用市场
                try {
                    // Opens the market page for this package only when at least one market app is
                    // installed; an empty list and any exception both lead to the same tip toast.
                    if (AppStoreUtil.getInstallAppMarkets(mContext).size() > 0) {
                        AppStoreUtil.goToMarket(mContext, AppUtil.getPackageName(mContext));
                    } else {
                        ToastUtil.showText(mContext, R.string.txt_market_tips);
                    }
                } catch (Exception e) {
                    ToastUtil.showText(mContext, R.string.txt_market_tips);
                }

                break;
            case R.id.layout_phone_official:
                //拨打客服电话
                if (!TextUtils.isEmpty(appPhone)) {
                    CommonUtil.call(mContext, appPhone);
                } else {
                    ToastUtil.showText(mContext, R.string.txt_no_custom_service_phone);
                }
                break;
            case R.id.layout_update://检查更新
                ProgressDialog.show(mContext);
                // The progress dialog shown just before stays up until updateObserver hides it,
                // and the observation is tied to this activity's lifecycle.
                viewDelegate.checkUpdateHandler().observe(this, updateObserver);
                break;
            default:
                break;
        }
    }

    /**
     * 检查更新回调
     */
    private Observer<ApiResponse<AppVersionBean>> updateObserver = response -> {
        ProgressDialog.hide();
        // A successful response with null data takes the else branch, so the toast shows the
        // response message.
        if (response.isSuccess() && response.getData() != null) {
            AppVersionBean result = response.getData();
            if (result.isUpdate()) {
                // The force flag goes to the dialog. Confirming opens the download address in a
                // web page, and cancelling does nothing here.
                new CommonDialog().showUpdateDialog(getCurrentActivity(), result.getLastVersion(), result.getContent(), result.isForce(), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        CommonUtil.startWeb((Activity) mContext, result.getDownload());
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });
            } else {
                ToastUtil.showText(mContext, R.string.txt_update_already_least);
            }
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }

    };

}
