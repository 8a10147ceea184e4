/*
 * Shows a sign-in success dialog with the energy text and a horizontal row of extra prizes. When
 * the prize list is null or empty, the prize label and the reward link are made invisible. The
 * underlined reward link opens the sign-in award web page, and the close icon dismisses the
 * dialog.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.SignSussessDialogAdapter;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.function.WebActivityStartConstructor;

import java.util.List;

public class SignSuccessDialog extends BaseDialog {


    /**
     * May be null; initView treats null the same as an empty list.
     */
    List<SignResultBean.UrmPrize> list;
    private TextView tvOtherReward;
    private TextView tvGoReward;
    private RecyclerView rcView;
    private TextView tvEnergy;
    private TextView tvConfirm;
    SignSussessDialogAdapter adapter;


    String content;

    public SignSuccessDialog(Context context, String content, List<SignResultBean.UrmPrize> list) {
        super(context);
        setContentView(R.layout.dialog_sign_successn);
        this.content = content;
        this.list = list;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {

        tvOtherReward = findViewById(R.id.tv_other_reward);
        tvGoReward = findViewById(R.id.tv_go_my_reward);
        tvEnergy = findViewById(R.id.tv_energy);
        rcView = findViewById(R.id.rc_view);

        // A horizontal layout manager, so the prizes scroll side by side.
        rcView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SignSussessDialogAdapter(context);

        rcView.setAdapter(adapter);

        // With no prizes, the two views become INVISIBLE, which keeps their space in the layout,
        // unlike GONE; the adapter gets no data in this case.
        if (null == list || list.size() <= 0) {
            tvOtherReward.setVisibility(View.INVISIBLE);
            tvGoReward.setVisibility(View.INVISIBLE);
        } else {

            adapter.setNewData(list);
            tvOtherReward.setVisibility(View.VISIBLE);
            tvGoReward.setVisibility(View.VISIBLE);

        }


        findViewById(R.id.iv_close).setOnClickListener(view -> {
            this.dismiss();
        });


        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on in the next line.
        tvGoReward.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGoReward.getPaint().setAntiAlias(true);//抗锯齿


        tvGoReward.setOnClickListener(view -> {

            // The cast requires the dialog to be built with an Activity context; any other Context
            // throws ClassCastException here. The dialog stays open after the page opens.
            WebActivityStartConstructor.start((Activity) context, "https://cdn.example/file/h5/signInAward/#/signInAward/index", 0);
        });

        tvEnergy.setText(content);

    }
}
