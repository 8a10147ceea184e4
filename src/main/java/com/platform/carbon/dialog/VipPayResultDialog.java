/*
 * A centred dialog that shows membership benefits in a horizontal list after payment, with a close
 * button. The list adapter needs the RecyclerView's measured width, so it is built in the first
 * global-layout callback. Separately, the activity-scoped view model's dictionary LiveData either
 * fills the adapter with prize descriptions or shows a toast with the error message. The context
 * passed in must be a FragmentActivity, or the constructor's cast throws.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.platform.carbon.R;
import com.platform.carbon.adapter.VipCenterEquity2Adapter;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;

public class VipPayResultDialog extends BaseDialog {
    /**
     * Becomes true after the first layout pass, so the adapter and layout manager are created only
     * once.
     */
    boolean isInit = false;
    private ImageView ivClose;
    private RecyclerView rvViewCenter;
    VipCenterEquity2Adapter vipEquity2Adapter;
    FragmentActivity activity;
    private UserExtraInfoViewDelegate viewDelegate;
    private VipDicBean pendingDic;


    public VipPayResultDialog(Context context) {
        super(context);
        activity = (FragmentActivity) context;
        setContentView(R.layout.dialog_vip_pay_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        rvViewCenter = findViewById(R.id.rv_view_center);
        ivClose.setOnClickListener(v -> dismiss());
        rvViewCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isInit) {
                    // The width is read here because it is zero until layout has measured the
                    // list. The adapter receives it in pixels.
                    vipEquity2Adapter = new VipCenterEquity2Adapter(activity, rvViewCenter.getWidth());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvViewCenter.setLayoutManager(linearLayoutManager);
                    rvViewCenter.setAdapter(vipEquity2Adapter);
                    if (pendingDic != null) {
                        vipEquity2Adapter.setNewData(pendingDic.getMemberDescInfo().getPrizeDesc());
                        pendingDic = null;
                    }
                }
                isInit = true;
                // The listener removes itself after its first call, so later layout passes do not
                // reach it.
                rvViewCenter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        viewDelegate = ViewModelProviders.of(activity).get(UserExtraInfoViewDelegate.class);
        // The observer is bound to the activity's lifecycle. Data arriving before the first layout
        // pass is held until vipEquity2Adapter exists.
        viewDelegate.getDic().observe(activity, response -> {
            if (response.isSuccess()) {
                VipDicBean model = response.getData();
                // Replaces the adapter's items with the prize descriptions from the member
                // description info.
                if (vipEquity2Adapter == null) {
                    pendingDic = model;
                    return;
                }
                vipEquity2Adapter.setNewData(model.getMemberDescInfo().getPrizeDesc());
            } else {
                ToastUtils.showShort(response.getMessage());
            }
        });
    }
}
