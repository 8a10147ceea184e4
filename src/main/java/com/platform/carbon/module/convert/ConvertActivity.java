/*
 * Shows a form for converting an amount and submits a type choice plus amount, money, wallet and
 * phone texts through ConvertViewDelegate. The two radio buttons only flip isCCheck, and the
 * convert button turns that flag into a type code when tapped. The texts are read as they stand at
 * that same moment. Each submit opens a progress dialog, which convertObserver closes when the
 * response arrives before showing the response message as a toast.
 */
package com.platform.carbon.module.convert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

public class ConvertActivity extends BaseActivity {

    private ImageView ivClose;
    private RadioButton rbC;
    private RadioButton rbH;
    private EditText etAmount;
    private EditText etMoney;
    private EditText etWalletMethod;
    private EditText etWalletName;
    private EditText etPhone;
    private TextView tvConvert;
    /**
     * Set in initData; the convert handler in initListener dereferences it, so initData must run
     * before any tap.
     */
    private ConvertViewDelegate viewDelegate;
    /**
     * Starts false, so if neither radio button is ever checked the request goes out with type
     * "02".
     */
    private boolean isCCheck;
    private InputMethodManager inputMethodManager;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, ConvertActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_convert);
        StatusBarUtil.setColor(this, R.color.white);


        // Kept only so onDestroy can hide the soft keyboard.
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    @Override
    public void initView() {
        super.initView();

        ivClose = (ImageView) findViewById(R.id.iv_close);
        rbC = (RadioButton) findViewById(R.id.rb_c);
        rbH = (RadioButton) findViewById(R.id.rb_h);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etMoney = (EditText) findViewById(R.id.et_money);
        etWalletMethod = (EditText) findViewById(R.id.et_wallet);
        etWalletName = (EditText) findViewById(R.id.et_wallet_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvConvert = (TextView) findViewById(R.id.tv_convert);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(ConvertViewDelegate.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivClose.setOnClickListener(view -> {
            finish();
        });

        // Unchecking is ignored; each button only sets the flag when it becomes checked, so the
        // flag follows whichever button was checked last.
        rbC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCCheck = true;
                }
            }
        });

        rbH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCCheck = false;
                }
            }
        });

        // Texts go out exactly as typed, empty ones included; amount and money become the
        // delegate's exchangeAssets and exchangeAmt, and the wallet method text becomes walletNo.
        tvConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = isCCheck ? "01" : "02";
                String amount = etAmount.getText().toString();
                String money = etMoney.getText().toString();
                String method = etWalletMethod.getText().toString();
                String name = etWalletName.getText().toString();
                String phone = etPhone.getText().toString();
                ProgressDialog.show(mContext);
                // Every tap starts a new request and observes its own LiveData with this activity
                // as lifecycle owner, so nothing is delivered after the activity is destroyed.
                viewDelegate.convertEnergy(type, amount, money, method, name, phone)
                        .observe(ConvertActivity.this, convertObserver);
            }
        });

    }

    /**
     * Shared by all requests; it closes the dialog opened in the click handler and shows the
     * response message whatever the outcome.
     */
    Observer<ApiResponse<Object>> convertObserver = objectApiResponse -> {
        ProgressDialog.hide();
        ToastUtil.showText(mContext, objectApiResponse.getMessage());
    };


    @Override
    protected void onDestroy() {
        // Hides the keyboard before the base teardown, using etPhone's window token, which is the
        // token of the whole activity window.
        inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDestroy();
    }
}
