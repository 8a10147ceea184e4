/*
 * Shows the member's two deductible balances. requestNet asks UserExtraInfoViewDelegate for the
 * pay-carbon info under a progress dialog. The observer writes the "01" entry into the carbon line
 * and the "05" entry into the points line, each with its yuan amount. requestNet uses the views
 * and delegate set in initView and initData, so it must run after both.
 */
package com.platform.carbon.module.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.PayCarbonBean;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

/**
 * 支付管理：会员以数字人民币支付，可用碳减排量（1250g 抵 0.01 元）或积分（100 点抵 0.01 元）抵扣；
 * 这里列出支付方式和当前可抵扣的余额。
 */
public class PaymentMangerActivity extends BaseActivity {

    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private TextView tvCarbon;
    private TextView tvPoint;

    private UserExtraInfoViewDelegate viewDelegate;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, PaymentMangerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_manager);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
        tvCarbon = findViewById(R.id.tv_carbon);
        tvPoint = findViewById(R.id.tv_point);
    }

    @Override
    public void initData() {
        super.initData();
        // ViewModelProviders scopes the delegate to this activity, so it outlives configuration
        // changes.
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("支付管理");
        layoutTitle.setBackgroundResource(R.color.white);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(v -> finish());
    }

    @Override
    public void requestNet() {
        super.requestNet();
        ProgressDialog.show(mContext);
        viewDelegate.getPayCarbonInfo().observe(this, response -> {
            ProgressDialog.hide();
            // On a failed call or missing data, the server message is shown and both lines stay as
            // the layout left them.
            if (!response.isSuccess() || response.getData() == null) {
                ToastUtil.showText(mContext, response.getMessage());
                return;
            }
            // A null asset list means nothing to show; there is no toast because the call itself
            // succeeded.
            if (response.getData().getCarbonAssetsUserInfo() == null) {
                return;
            }
            // Entries with any other type code are skipped; a later entry with the same code
            // overwrites the earlier text.
            for (PayCarbonBean.CarbonAssetsUserInfoBean bean : response.getData().getCarbonAssetsUserInfo()) {
                double balance = parse(bean.getBalanceCarbonAssetsGram());
                if ("01".equals(bean.getCarbonAssetsTypeCode())) {
                    // Truncates twice: 250000 g / 1250 = 200 hundredths, then / 100.0 gives
                    // "250000g，可抵¥2.0"; 1249 g gives ¥0.0.
                    tvCarbon.setText((long) balance + "g，可抵¥" + ((long) (balance / 1250)) / 100.0);
                } else if ("05".equals(bean.getCarbonAssetsTypeCode())) {
                    // Points work the same way: 12345 / 100 → 123 hundredths → "12345点，可抵¥1.23".
                    tvPoint.setText((long) balance + "点，可抵¥" + ((long) (balance / 100)) / 100.0);
                }
            }
        });
    }

    /**
     * Any exception, including null or non-numeric text, yields 0, so that line shows 0 and ¥0.0.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
