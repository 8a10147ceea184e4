/*
 * Shows a tab strip and a four-column grid of building items for the host town screen, loaded from
 * HomeViewDelegate for the category held in type. Tapping a tab sets type, restyles the tabs
 * through changeBottomView and reloads the grid. show reloads too, so every appearance fetches
 * fresh data. Tapping an item whose upgrade type is "build" passes its town and building details
 * to the fragment's CreatTown and closes the dialog. The data list is replaced on each successful
 * response and must stay the list the adapter shows, since clicks index it by adapter position.
 */
package com.platform.carbon.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.BuildAdapter;
import com.platform.carbon.bean.HomeTownTabBean;
import com.platform.carbon.module.home.HomeViewDelegate;
import com.platform.carbon.module.home.TownActivity;

import java.util.ArrayList;
import java.util.List;

public class BuildDialog extends BaseDialog {

    private BuildAdapter adapter;
    FragmentActivity mContext;
    private LinearLayout llBottom, llAll, llTraffic, llGame, llDecoration, llNoData;
    private TextView tvAll, tvTraffic, tvGame, tvDecoration, bt;
    private ImageView iv1, iv2, iv3, iv4;
    private RecyclerView rcView;
    /**
     * Category code sent to homeTownNewBuild. 1, 2 and 3 belong to the all, traffic and game tabs,
     * and it starts at 1 so the first load uses the all tab.
     */
    int type = 1;
    /**
     * Always the list last given to the adapter, so a click position maps straight to the tapped
     * bean.
     */
    List<HomeTownTabBean> data = new ArrayList<>();
    /**
     * Stays null until onCreate runs, so getList must not be called before the dialog is first
     * shown.
     */
    private HomeViewDelegate homeViewDelegate;
    TownActivity fragment;

    public BuildDialog(@NonNull FragmentActivity context, TownActivity fragment) {
        super(context);
        mContext = context;
        this.fragment = fragment;
        // The layout is set here, before onCreate, so the findViewById calls in initView can
        // resolve every view.
        setContentView(R.layout.dialog_build);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Taken from the activity's ViewModel store, so this dialog shares the delegate instance
        // with anything else scoped to that activity.
        homeViewDelegate = ViewModelProviders.of(mContext).get(HomeViewDelegate.class);
    }

    @Override
    public void show() {
        // On first display super.show() runs onCreate, which assigns homeViewDelegate. That is why
        // getList comes after it.
        super.show();
        getList();
    }

    private void initView() {
        llBottom = findViewById(R.id.ll_bottom);
        llAll = findViewById(R.id.ll_all);
        tvAll = findViewById(R.id.tv_all);
        iv1 = findViewById(R.id.iv_1);
        llTraffic = findViewById(R.id.ll_traffic);
        tvTraffic = findViewById(R.id.tv_traffic);
        iv2 = findViewById(R.id.iv_2);
        llGame = findViewById(R.id.ll_game);
        tvGame = findViewById(R.id.tv_game);
        iv3 = findViewById(R.id.iv_3);
        llDecoration = findViewById(R.id.ll_decoration);
        tvDecoration = findViewById(R.id.tv_decoration);
        iv4 = findViewById(R.id.iv_4);
        bt = findViewById(R.id.bt);
        rcView = findViewById(R.id.rc_view);
        llNoData = findViewById(R.id.ll_no_data);

        // Four items per row.
        rcView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new BuildAdapter(context);
        rcView.setAdapter(adapter);

        // Each tab handler stores its category first, because changeBottomView reads type both for
        // styling and for the reload.
        llAll.setOnClickListener(view -> {
            type = 1;
            changeBottomView();
        });
        llTraffic.setOnClickListener(view -> {
            type = 2;
            changeBottomView();
        });
        llGame.setOnClickListener(view -> {
            type = 3;
            changeBottomView();
        });


        bt.setOnClickListener(view -> dismiss());

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // When userHaveFlag is 0, the dialog always closes after the tap, whether or not a
                // build started. Otherwise it closes only when the upgrade type is "build", and
                // any other type leaves it open with no action.
                if (data.get(position).getUserHaveFlag() == 0) {
                    // Putting the literal first means a null upgrade type simply fails the check.
                    if ("build".equals(data.get(position).getUpgradeType())) {
                        fragment.CreatTown(data.get(position).getTownId(), data.get(position).getBuildingType(), data.get(position).getBuildingName(), data.get(position).getBuildingLocation(), data.get(position).getBuildingConfigId());
                        dismiss();
                    }


                    dismiss();
                } else {

                    if ("build".equals(data.get(position).getUpgradeType())) {
                        fragment.CreatTown(data.get(position).getTownId(), data.get(position).getBuildingType(), data.get(position).getBuildingName(), data.get(position).getBuildingLocation(), data.get(position).getBuildingConfigId());
                        dismiss();
                    }

                }
            }
        });
    }

    /**
     * The selected tab gets 14sp bold text in blue_c72 and a visible indicator, and the other two
     * get 12sp grey text with hidden indicators. For example, type 2 enlarges tvTraffic, shows
     * only iv2, then loads category 2. A type outside 1 to 3 changes no styles but still reloads.
     */
    private void changeBottomView() {
        switch (type) {
            case 1:
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvAll.getPaint().setFakeBoldText(true);
                tvTraffic.getPaint().setFakeBoldText(false);
                tvGame.getPaint().setFakeBoldText(false);

                tvAll.setTextColor(context.getResources().getColor(R.color.blue_c72));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTraffic.setTextColor(context.getResources().getColor(R.color.grey_888888));
                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGame.setTextColor(context.getResources().getColor(R.color.grey_888888));

                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 2:


                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvAll.setTextColor(context.getResources().getColor(R.color.grey_888888));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvTraffic.getPaint().setFakeBoldText(true);
                tvTraffic.setTextColor(context.getResources().getColor(R.color.blue_c72));
                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGame.getPaint().setFakeBoldText(false);

                tvAll.getPaint().setFakeBoldText(false);
                tvGame.setTextColor(context.getResources().getColor(R.color.grey_888888));

                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 3:


                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvAll.setTextColor(context.getResources().getColor(R.color.grey_888888));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTraffic.setTextColor(context.getResources().getColor(R.color.grey_888888));

                tvTraffic.getPaint().setFakeBoldText(false);
                tvAll.getPaint().setFakeBoldText(false);

                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvGame.getPaint().setFakeBoldText(true);
                tvGame.setTextColor(context.getResources().getColor(R.color.blue_c72));
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.VISIBLE);
                break;
        }
        // Reloads the grid for the category just chosen.
        getList();
    }

    private void getList() {
        // Empties the current list before the request. A successful reply replaces the list, and a
        // failed one leaves it empty.
        data.clear();
        adapter.notifyDataSetChanged();
        // Observed against the activity's lifecycle until its reply, with type captured at call
        // time, so a reply for another tab is ignored.
        final int requestType = type;
        observeOnce(mContext, homeViewDelegate.homeTownNewBuild(type), response -> {
            if (response.isSuccess() && requestType == type) {
                // Unchecked cast: the response payload is assumed to be a list of HomeTownTabBean.
                data = (List<HomeTownTabBean>) response.getData();
                // The adapter receives the same reference held in data, which keeps click
                // positions aligned with the beans.
                adapter.setNewInstance(data);
            }
        });
    }

}
