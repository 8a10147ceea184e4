/*
 * Shows a settings page with two rows, one for the user agreement and one for the privacy policy,
 * each opening its document in a web page. initView looks up the title bar and both rows, initData
 * fills in their text, and initListener wires their clicks. initData and initListener use the
 * fields that initView sets, so initView has to run first.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.clib.utils.StatusBarUtil;

/**
 * 设置 用户协议 、隐私政策
 */
public class UserSettingProtocolActivity extends BaseActivity implements View.OnClickListener {

    //标题
    private View layoutTitle;
    private TextView tvTitle;
    //返回按钮
    private ImageView ivLeft;

    //用户协议
    private View layoutUserProtocol;
    private TextView tvUserProtocol;
    //隐私政策
    private View layoutPrivacyProtocol;
    private TextView tvPrivacyProtocol;

    /**
     * Starts this screen from any activity with a plain intent that carries no extras.
     */
    public static void start(Activity act) {
        Intent intent = new Intent(act, UserSettingProtocolActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_protocol);

        // Sets the status bar to white to match the white title bar that initData sets.
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);

        layoutUserProtocol = findViewById(R.id.layout_user_protocol);
        // Both rows reuse one item layout, so tv_menu is looked up inside each row rather than on
        // the activity, which would only find the first match.
        tvUserProtocol = layoutUserProtocol.findViewById(R.id.tv_menu);

        layoutPrivacyProtocol = findViewById(R.id.layout_privacy_protocol);
        tvPrivacyProtocol = layoutPrivacyProtocol.findViewById(R.id.tv_menu);

        // Hides the divider only on the privacy row, the second and last row.
        View divider = layoutPrivacyProtocol.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
    }


    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText(R.string.title_user_setting_protocol);
        layoutTitle.setBackgroundResource(R.color.white);

        tvUserProtocol.setText(R.string.title_user_protocol);
        tvPrivacyProtocol.setText(R.string.title_privacy_protocol);

    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(this);

        layoutUserProtocol.setOnClickListener(this);
        layoutPrivacyProtocol.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the page, and each row opens its matching web document.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.layout_user_protocol:
                WebActivityStartConstructor.startUserServiceProtocol(this);
                break;
            case R.id.layout_privacy_protocol:
                WebActivityStartConstructor.startUserPrivateProtocol(this);
                break;
        }
    }
}
