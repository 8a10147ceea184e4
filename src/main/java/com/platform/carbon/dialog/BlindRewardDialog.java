/*
 * Shows a centered reward dialog built entirely from constructor strings: a title, a message,
 * either an image or an energy amount, and a button row chosen by reward type. The constructor
 * sets the layout and stores the strings, and onCreate binds the views and applies them, so the
 * strings are read only when the dialog is first created. A task status of "3" swaps the claim
 * button's background and relabels it. Every claim button only dismisses, while the jump button
 * passes the context to WebActivityStartConstructor.startJump.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.TextUtil;

/**
 * 盲盒奖励弹窗
 */
public class BlindRewardDialog extends BaseDialog {

    private ImageView ivReward;
    private TextView tvSubmit;

    private TextView tvTitle;
    private TextView btGet,btGet1;
    private TextView tvEnergy;

    String title;

    private LinearLayout llJump;
    private TextView btJump;
    String type,linkUrl,taskStatus;

    String content;

    String imgUrl;
    String energy;

    /**
     * title, type and taskStatus are dereferenced with equals in initView, so they must be
     * non-null.
     */
    public BlindRewardDialog(Context context,String title,String content,String energy,String imgUrl,String type,String linkUrl,String taskStatus) {
        super(context);
        setContentView(R.layout.dialog_blind_reward);
        this.content = content;
        this.imgUrl = imgUrl;
        this.energy = energy;
        this.title = title;
        this.type = type;
        this.linkUrl = linkUrl;
        this.taskStatus = taskStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        ivReward = findViewById(R.id.iv_reward);
        tvSubmit = findViewById(R.id.tv_submit);
        btGet = findViewById(R.id.bt_get);
        tvEnergy = findViewById(R.id.tv_energy);
        tvTitle = findViewById(R.id.tv_title);
        llJump = findViewById(R.id.ll_jump);
        btJump = findViewById(R.id.bt_jump);
        btGet1 = findViewById(R.id.bt_get1);
        // The title is replaced only when it equals this exact string; any other title keeps the
        // layout's own text.
        if(title.equals("周末盲盒奖励")){
            tvTitle.setText(title);
        }
        tvSubmit.setText(content);
        // An empty energy shows the image from imgUrl; otherwise the energy text takes the image's
        // place.
        if(TextUtil.isEmpty(energy)){
            ivReward.setVisibility(View.VISIBLE);
            tvEnergy.setVisibility(View.GONE);
            GlideUtil.getInstance().loadImage(ivReward ,imgUrl);
        }else {
            ivReward.setVisibility(View.GONE);
            tvEnergy.setVisibility(View.VISIBLE);
            tvEnergy.setText(energy);
        }
        // CARD_DICE rewards use the row with the jump button and the second claim button instead
        // of the single claim button.
        if(type.equals("CARD_DICE")){
            llJump.setVisibility(View.VISIBLE);
            btGet.setVisibility(View.GONE);
            if(taskStatus.equals("3")){
                // The params are read from the hidden btGet and given to btGet1 with a 40 dp
                // height and weight 1.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btGet.getLayoutParams();
                params.height = (int)dp2px(40);
                params.weight = 1;
                btGet1.setBackgroundResource(R.drawable.shape_30corner_e6e6);
                btGet1.setLayoutParams(params);
                btGet1.setText("已领取");
            }
        }else {
            llJump.setVisibility(View.GONE);
            btGet.setVisibility(View.VISIBLE);
            if(taskStatus.equals("3")){
                btGet.setBackgroundResource(R.drawable.shape_30corner_e6e6);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btGet.getLayoutParams();
                params.height = (int)dp2px(40);
                btGet.setLayoutParams(params);
                btGet.setText("已领取");
            }
        }
        tvSubmit.setText(content);
        btGet.setOnClickListener(view -> {
            dismiss();
        });
        btGet1.setOnClickListener(view -> {
            dismiss();
        });
        // The cast requires the dialog to have been built with an Activity context; any other
        // context throws ClassCastException.
        btJump.setOnClickListener(view -> {
            WebActivityStartConstructor
                    .startJump((Activity) context);
        });
    }
}
