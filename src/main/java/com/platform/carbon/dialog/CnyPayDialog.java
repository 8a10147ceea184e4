/*
 * Shows a membership payment dialog in which the user may offset the price with carbon-reduction
 * grams or points, then places the order and follows up on its status. All amounts are integer
 * cents: money is the price, useCarbon or usePoint is the cents deducted, and payAmount is money
 * minus the active deduction. initData loads both balances, caps each at the price and preselects
 * the larger one; checkbox and slider listeners then keep useCarbon/usePoint, payAmount and the
 * labels in step. The two checkboxes exclude each other, so only one deduction is counted. pay()
 * sends payAmount and the deduction in asset units, opens the returned payment URI and asks the
 * user to confirm before getOrder checks the result.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.bean.PayCarbonBean;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.personal.vip.CenterVipActivity;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CnyPayDialog extends BaseDialog {

    private ImageView ivClose;
    private TextView tvMoney;
    private TextView tvOldMoney;
    private TextView tvTime;
    private LinearLayout llCarbon;
    private TextView tvCarbon;
    private AppCompatCheckBox cbCarbon;
    private SeekBar seekBar;
    private SeekBar seekBar2;
    private TextView tvNum;
    private TextView tvNum2;
    private LinearLayout llPoint;
    private TextView tvPoint;
    private AppCompatCheckBox cbPoint;
    private AppCompatCheckBox cbCny;
    private TextView tvPay;
    private int money;
    private String id;
    private int oldMoney;
    FragmentActivity activity;
    String payType = "07";
    double carbon;
    String carbonUnit;
    double point;
    String pointUnit;
    int useCarbon;
    int usePoint;
    /**
     * Parsed as a decimal day count by getTime, which throws on non-numeric text.
     */
    private String time;//有效期天数
    long commonTime;//服务器当前时间
    /**
     * In the renewal case this value is also the base from which the new end date is counted.
     */
    long enter;//时间戳，为0表示开通vip，否则为续费vip
    /**
     * In cents; set to money at start and lowered by setSeekNum or setSeekNum2.
     */
    int payAmount;//支付金额
    private UserExtraInfoViewDelegate viewDelegate;

    public CnyPayDialog(Context context, int money, String id, FragmentActivity activity, String time, int oldMoney, long enter) {
        super(context);
        this.money = money;
        this.oldMoney = oldMoney;
        this.time = time;
        this.id = id;
        this.activity = activity;
        this.enter = enter;
        setContentView(R.layout.dialog_cny_pay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvMoney = findViewById(R.id.tv_money);
        tvOldMoney = findViewById(R.id.tv_old_money);
        tvTime = findViewById(R.id.tv_time);
        llCarbon = findViewById(R.id.ll_carbon);
        tvCarbon = findViewById(R.id.tv_carbon);
        cbCarbon = findViewById(R.id.cb_carbon);
        seekBar = findViewById(R.id.seek_bar);
        seekBar2 = findViewById(R.id.seek_bar2);
        tvNum = findViewById(R.id.tv_num);
        tvNum2 = findViewById(R.id.tv_num2);
        llPoint = findViewById(R.id.ll_point);
        tvPoint = findViewById(R.id.tv_point);
        cbPoint = findViewById(R.id.cb_point);
        cbCny = findViewById(R.id.cb_cny);
        tvPay = findViewById(R.id.tv_pay);
        // Every click handler and checkbox handler first logs an analytics event, choosing the
        // event name by whether enter is zero.
        ivClose.setOnClickListener(view -> {
            JSONObject object = new JSONObject();
            ZhugeSDK.getInstance().track(context, "我的_会员中心_支付成功弹窗_关闭_点击", object);
            dismiss();
        });
        tvPay.setOnClickListener(v -> {
            // Carbon is checked before points, but only one box can be checked at a time, because
            // initSeek and initSeek2 uncheck the other box.
            if (cbCarbon.isChecked()) {
                payType = "07";
            } else if (cbPoint.isChecked()) {
                payType = "08";
            } else {
                payType = "06";
            }
            if (enter == 0) {
                JSONObject object = new JSONObject();
                ZhugeSDK.getInstance().track(context, "我的_会员中心_支付弹窗_支付_点击", object);
            } else {
                JSONObject object = new JSONObject();
                ZhugeSDK.getInstance().track(context, "我的_会员中心_立即续费_续费弹窗_立即续费按钮_点击", object);
            }
            pay();
        });

        cbCarbon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (enter == 0) {
                        JSONObject object = new JSONObject();
                        ZhugeSDK.getInstance().track(context, "我的_会员中心_支付弹窗_碳减排量_点击", object);
                    } else {
                        JSONObject object = new JSONObject();
                        ZhugeSDK.getInstance().track(context, "我的_会员中心_立即续费_续费弹窗_碳减排量_点击", object);
                    }
                    // initSeek may hide these again when the balance is worth less than one cent,
                    // so the visibility set here is not final.
                    seekBar.setVisibility(View.VISIBLE);
                    tvNum.setVisibility(View.VISIBLE);
                    // initSeek unchecks cbPoint, and that box's listener resets payAmount to
                    // money. setSeekNum must therefore run afterwards so that payAmount shows the
                    // carbon deduction.
                    initSeek();
                    setSeekNum(100);
                    seekBar.setProgress(100);
                } else {
                    setSeekNum(0);
                    seekBar.setProgress(0);
                    seekBar.setVisibility(View.GONE);
                    tvNum.setVisibility(View.GONE);
                    tvCarbon.setTextColor(context.getResources().getColor(R.color.gray_50_1818));
                }
                // Rewrites both deduction labels and the use fields with the full available
                // amounts, whatever the slider position.
                setTvMoney();
            }
        });
        cbPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (enter == 0) {
                        JSONObject object = new JSONObject();
                        ZhugeSDK.getInstance().track(context, "我的_会员中心_支付弹窗_积分_点击", object);
                    } else {
                        JSONObject object = new JSONObject();
                        ZhugeSDK.getInstance().track(context, "我的_会员中心_立即续费_续费弹窗_积分_点击", object);
                    }
                    seekBar2.setVisibility(View.VISIBLE);
                    tvNum2.setVisibility(View.VISIBLE);
                    // Mirrors the carbon branch: initSeek2 clears cbCarbon first, then
                    // setSeekNum2(100) applies the full point deduction.
                    initSeek2();
                    setSeekNum2(100);
                    seekBar2.setProgress(100);
                } else {
                    setSeekNum2(0);
                    seekBar2.setProgress(0);
                    seekBar2.setVisibility(View.GONE);
                    tvNum2.setVisibility(View.GONE);
                    tvPoint.setTextColor(context.getResources().getColor(R.color.gray_50_1818));
                }
                setTvMoney();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes as well as drags, so setProgress calls also
                // recompute payAmount.
                setSeekNum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSeekNum2(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts with no deduction, until initData or a checkbox applies one.
        payAmount = Integer.valueOf(money);
        tvPay.setText("立即支付  " + payAmount / 100.0 + "元");
    }

    private void initSeek() {
        tvCarbon.setTextColor(context.getResources().getColor(R.color.blue_cbc5));
        tvPoint.setTextColor(context.getResources().getColor(R.color.gray_50_1818));
        cbPoint.setChecked(false);
        // The slider is pointless below 1250 g, the smallest amount worth one cent.
        if (carbon / 1250 < 1) {
            seekBar.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
        }
    }

    private void initSeek2() {
        tvCarbon.setTextColor(context.getResources().getColor(R.color.gray_50_1818));
        tvPoint.setTextColor(context.getResources().getColor(R.color.blue_cbc5));
        cbCarbon.setChecked(false);
        if (point / 100 < 1) {
            seekBar2.setVisibility(View.GONE);
            tvNum2.setVisibility(View.GONE);
        }
    }

    // 每1250g碳减排量抵扣1分
    private void setSeekNum(int progressbar) {
        useCarbon = (int) (carbon / 1250);
        // The scaling uses integer division before floor. For example, carbon 50000 gives 40
        // cents, and progress 50 gives 40*50/100 = 20 cents, shown as 25,000g and 减¥0.2, so
        // payAmount = money - 20.
        useCarbon = (int) Math.floor(useCarbon * progressbar / 100);
        if (useCarbon * 1250 > 1000) {
            String num = (useCarbon * 1250) + "";
            // Puts a comma before each three-digit group from the right, for example 25000 becomes
            // 25,000. The lookbehind stops a leading comma from being added.
            num = num.replaceAll("(?<=\\d)(?=(?:\\d{3})+$)", ",");
            tvNum.setText(num + carbonUnit);
        } else {
            tvNum.setText((useCarbon * 1250) + carbonUnit);
        }
        tvCarbon.setText("减¥" + useCarbon / 100.0);
        // Subtracts from money and not from the current payAmount, so only one deduction is ever
        // applied.
        payAmount = Integer.valueOf(money) - useCarbon;
        tvPay.setText("立即支付  " + payAmount / 100.0 + "元");
    }

    // 每100积分抵扣1分
    private void setSeekNum2(int progressbar) {
        usePoint = (int) (point / 100);
        // Example: 35000 points give 350 cents, and progress 30 gives 105 cents, shown as 10,500点.
        usePoint = (int) Math.floor(usePoint * progressbar / 100);
        if (usePoint * 100 > 1000) {
            String num = (usePoint * 100) + "";
            num = num.replaceAll("(?<=\\d)(?=(?:\\d{3})+$)", ",");
            tvNum2.setText(num + pointUnit);
        } else {
            tvNum2.setText((usePoint * 100) + pointUnit);
        }
        tvPoint.setText("减¥" + usePoint / 100.0);
        payAmount = Integer.valueOf(money) - usePoint;
        tvPay.setText("立即支付  " + payAmount / 100.0 + "元");
    }

    /**
     * Shows the full value of each balance on its label, as whole cents converted to yuan.
     */
    private void setTvMoney() {
        usePoint = (int) (point / 100);
        tvPoint.setText("减¥" + usePoint / 100.0);

        useCarbon = (int) (carbon / 1250);
        tvCarbon.setText("减¥" + useCarbon / 100.0);
    }

    private void initData() {
        tvMoney.setText("¥" + Double.valueOf(money) / 100);
        tvOldMoney.setText("¥" + Double.valueOf(oldMoney) / 100);
        setMedilLine(tvOldMoney);
        viewDelegate = ViewModelProviders.of(activity).get(UserExtraInfoViewDelegate.class);
        viewDelegate.getPayCarbonInfo().observe(activity, response -> {
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    // Only asset type codes "05" (points) and "01" (carbon grams) are read; other
                    // entries are ignored, and a missing type leaves its balance at 0.
                    for (int i = 0; i < response.getData().getCarbonAssetsUserInfo().size(); i++) {
                        if (response.getData().getCarbonAssetsUserInfo().get(i).getCarbonAssetsTypeCode().equals("05")) {
                            point = Double.valueOf(response.getData().getCarbonAssetsUserInfo().get(i).getBalanceCarbonAssetsGram());
                            pointUnit = "点";
                        } else if (response.getData().getCarbonAssetsUserInfo().get(i).getCarbonAssetsTypeCode().equals("01")) {
                            carbon = Double.valueOf(response.getData().getCarbonAssetsUserInfo().get(i).getBalanceCarbonAssetsGram());
                            carbonUnit = "g";
                        }
                    }
                    // Caps each balance so that its deduction can never exceed the price. For
                    // example, money 990 with 150000 points caps point at 99000, giving usePoint
                    // 990 and payAmount 0.
                    if (money * 100.0 < point) {
                        point = money * 100;
                    }
                    if (carbon > money * 1250.0) {
                        carbon = money * 1250;
                    }
                    // Preselects whichever asset gives the larger deduction in cents; a tie goes
                    // to carbon. setChecked then fires the listener, which applies the slider and
                    // the mutual exclusion again.
                    if (point / 100.0 > carbon / 1250.0) {
                        setSeekNum2(100);
                        cbPoint.setChecked(true);
                    } else {
                        setSeekNum(100);
                        cbCarbon.setChecked(true);
                    }
                    setTvMoney();
                }
            }
        });
        getTime();
    }

    private void pay() {
        // The dialog is closed before the request, so the result is reported through the activity,
        // the toast or a new AskDialog.
        dismiss();
        ProgressDialog.show(context);
        // The amount is sent in the asset's own units: grams for carbon (cents × 1250), points for
        // points (cents × 100), and 0 when no deduction is used.
        int point;
        if (payType.equals("06")) {
            point = 0;
            payType = "07";
        } else if (payType.equals("07")) {
            point = useCarbon * 1250;
        } else {
            point = usePoint * 100;
        }
        viewDelegate.memOpen(payAmount, id, point, payType).observe(activity, response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                // On this code the server's payment URI is opened, and the follow-up dialog runs
                // getOrder from either button, so the order is checked even if the user taps
                // cancel.
                if (response.getData().getRespCd().equals("0000")) {
                    openThirdApp(response.getData().getDcepUrl());
                    AskDialog askDialog = new AskDialog(activity, new OnDialogListener.OnStringViewListener() {
                        @Override
                        public void onClick(View view, String hint) {
                            getOrder();
                        }
                    }, new OnDialogListener.OnStringViewListener() {
                        @Override
                        public void onClick(View view, String hint) {
                            getOrder();
                        }
                    }, "是否支付完成？", "", "取消", "确认");
                    askDialog.show();
                } else if (response.getData().getRespCd().equals("01")) {
                    activity.finish();
                    activity.startActivity(new Intent(activity, CenterVipActivity.class).putExtra("open", true));
                }
            } else {
                ToastUtil.showText(context, response.getMessage());
            }
        });
    }

    //查询订单状态
    private void getOrder() {
        viewDelegate.memOrder().observe(activity, response -> {
            if (response.isSuccess()) {
                // Only a result of "02" counts as paid; any other data is reported as a timeout.
                if (response.getData().equals("02")) {
                    activity.finish();
                    activity.startActivity(new Intent(activity, CenterVipActivity.class).putExtra("open", true));
                } else {
                    ToastUtil.showText(context, "支付超时");
                }
            } else {
                ToastUtil.showText(context, response.getMessage());
            }
        });
    }

    private void openThirdApp(String dcepUrl) {
        if (TextUtils.isEmpty(dcepUrl)) {
            return;
        }
        try {
            // Parses an intent: URI. The BROWSABLE category and the cleared component make it
            // resolve through intent filters and not an explicit target.
            Intent intent = Intent.parseUri(dcepUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTime() {
        viewDelegate.commonTime().observe(activity, response -> {
            if (response.isSuccess()) {
                commonTime = Long.parseLong(response.getData());
                // Long.parseLong returns a long, so the day-to-millisecond product is computed in
                // long arithmetic. For example, "30" adds 2,592,000,000 ms.
                Date date1 = new Date(commonTime + Long.parseLong(time) * 24 * 60 * 60 * 1000);
                Date date2 = new Date(enter + Long.parseLong(time) * 24 * 60 * 60 * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String endTime = "";
                // A new membership counts from the server's current time; a renewal counts from
                // enter.
                if (enter == 0) {
                    endTime = sdf.format(date1);
                } else {
                    endTime = sdf.format(date2);
                }
                tvTime.setText("有效期" + time + "日，至" + endTime);
            }
        });
    }

    // 设置划中线
    private void setMedilLine(TextView textView) {
        //为TextView中间加入中划线
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
