/*
 * Displays the signed-in user's real-name verification details, a name and a certificate number,
 * fetched through a ViewModel. initView binds the views, initData creates the ViewModel and sets
 * the title bar, and requestNet observes the fetch. initView must run before initData and
 * requestNet, and initData before requestNet, because later steps use the views and the ViewModel
 * set by earlier ones.
 */
package com.platform.carbon.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.UserRealInfoBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.personal.certification.RealNameViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

public class UserRealInfoActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvCard;
    private TextView tvName;
    private ImageView ivLeft;
    private View layoutTitle;

    private RealNameViewDelegate viewDelegate;

    /**
     * Passes no extras, so everything shown comes from the network request.
     */
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, UserRealInfoActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_real_name);
        StatusBarUtil.setColor(UserRealInfoActivity.this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
        tvName = findViewById(R.id.tv_name);
        tvCard = findViewById(R.id.tv_card);
    }

    @Override
    public void initData() {
        super.initData();
        // The ViewModel is scoped to this activity, so the same instance survives configuration
        // changes.
        viewDelegate = ViewModelProviders.of(this).get(RealNameViewDelegate.class);
        tvTitle.setText(R.string.title_user_real_info);
        ivLeft.setImageResource(R.drawable.ic_back_black);
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // The dialog is hidden inside the observer for both outcomes, so each response dismisses
        // it.
        ProgressDialog.show(this);
        viewDelegate.getRealNameInfo().observe(this, realInfoObserver);
    }

    private Observer<ApiResponse<UserRealInfoBean>> realInfoObserver = (apiResponse -> {
        ProgressDialog.hide();
        // A successful response with null data falls to the else branch and shows the response
        // message as a toast.
        if (apiResponse.isSuccess() && apiResponse.getData() != null) {
            tvName.setText(apiResponse.getData().getUserName());
            tvCard.setText(apiResponse.getData().getCertNo());
        } else {
            ToastUtil.showText(this, apiResponse.getMessage());
        }
    });

    @Override
    public void initListener() {
        super.initListener();

        // The back icon just finishes this screen.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
