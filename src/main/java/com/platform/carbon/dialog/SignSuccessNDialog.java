/*
 * Shows a sign-in success dialog with the energy text and a vertical prize list, and changes its
 * layout by how many prizes there are. A null list shows the top background alone, hides the
 * bottom panel and the reward link, and swaps in the second close button. A list with fewer than
 * two items gets a shorter bottom panel with its own background. The reward link opens the "my
 * reward" page with a fixed query.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.SignSussessDialogNAdapter;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.view.DinBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class SignSuccessNDialog extends BaseDialog {


    /**
     * The initializer is overwritten by the constructor, so passing null leaves this field null.
     */
    List<SignResultBean.UrmPrize> list = new ArrayList<>();
    SignSussessDialogNAdapter adapter;

    String content;
    private ImageView ivClose;
    private ImageView ivClose1;
    private RecyclerView rcView;
    private DinBoldTextView tvEnergy;
    private LinearLayout llTop;
    private LinearLayout llBottom;
    private TextView tvGoMyReward;


    public SignSuccessNDialog(Context context, String content, List<SignResultBean.UrmPrize> list) {
        super(context);
        setContentView(R.layout.dialog_sign_success);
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
        tvEnergy = findViewById(R.id.tv_energy);
        llTop = findViewById(R.id.ll_top);
        llBottom = findViewById(R.id.ll_bottom);

        tvGoMyReward = findViewById(R.id.tv_go_my_reward);
        ivClose = findViewById(R.id.iv_close);
        ivClose1 = findViewById(R.id.iv_close1);
        rcView = findViewById(R.id.rc_view);

        rcView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SignSussessDialogNAdapter(context);
        rcView.setAdapter(adapter);

        ivClose.setOnClickListener(view -> {
            this.dismiss();
        });
        ivClose1.setOnClickListener(view -> {
            this.dismiss();
        });

        tvEnergy.setText(content);

        // Only null takes this branch; an empty list goes to the else branch.
        if (null == list) {
            llTop.setBackgroundResource(R.mipmap.bg_sign_one);
            tvGoMyReward.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            ivClose1.setVisibility(View.VISIBLE);
        } else {

            // The size check runs on every non-null list: 0 or 1 prizes give the bottom1
            // background and a height of dp2px(179), while 3 prizes keep the layout's defaults.
            if (list.size() < 2) {
                llBottom.setBackgroundResource(R.mipmap.bg_sign_bottom1);
                // The cast requires llBottom's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) dp2px(179);

                llBottom.setLayoutParams(layoutParams);

            }

        }

        // Runs on every path, including the null-list one.
        adapter.setNewData(list);

        tvGoMyReward.setOnClickListener(view -> {
            // The cast requires an Activity context; the page opens with "?active=2" and the
            // dialog stays open.
            WebActivityStartConstructor.startMyReward((Activity) context, "?active=2");
        });

    }
}
