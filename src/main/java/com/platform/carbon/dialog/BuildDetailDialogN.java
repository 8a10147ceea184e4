/*
 * Shows a bottom-anchored dialog for one town building: its image, level progress, one action
 * button and a grid of skins to choose from. The constructor only stores the building identifiers
 * and the callback. onCreate binds the views and applies fixed labels for each building type, then
 * asks the activity-scoped HomeViewDelegate for the building detail. When the detail arrives,
 * dataGet picks a locked, upgradeable or type-specific button state and builds the skin grid. Skin
 * taps, keyboard renames and upgrades each go back through the delegate, and a successful upgrade
 * reports to the LevelUp callback and closes the dialog.
 */
package com.platform.carbon.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.BuildDialogAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.SkinBean;
import com.platform.carbon.bean.TownDetailBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.home.HomeViewDelegate;
import com.platform.carbon.module.home.TownActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.sign.SignActivity;
import com.platform.carbon.utils.GlideUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * context, showToast and dismiss are inherited rather than declared here. Each instance serves one
 * building, identified by buildingConfigId and buildingType, and gets all of its remote data
 * through homeViewDelegate.
 */
public class BuildDetailDialogN extends BaseDialog {

    /**
     * Loaded with the detail's building image in dataGet, and again with a rewritten path whenever
     * a skin change succeeds.
     */
    private ImageView ivBuild;
    private TextView tvBuildName;
    private TextView tvLevelTitle;
    private TextView tvLevel;
    private TextView tvLevelTarget;
    private TextView tvLevelNum;
    private ProgressBar progress;
    private ImageView ivSeekBarBg;
    private LinearLayout llAll;
    private TextView tvAll;
    private ImageView iv1;
    private LinearLayout llTraffic;
    private TextView tvTraffic;
    private ImageView iv2;
    private LinearLayout llGame;
    private TextView tvGame;
    private ImageView iv3;
    private RecyclerView rcView;
    private RelativeLayout rlParent;
    private LinearLayout llName;
    private TextView tvName;
    private EditText etName;
    private ImageView ivEtEdit;
    private TextView tvTitle;
    private TextView bt;
    private TextView tv2;
    private TextView tv21;
    private TextView tv22;
    /**
     * Selected tab in the lower strip (1, 2 or 3), set by the three tab clicks and read only by
     * changeBottomView. It starts at 1, but nothing restyles the tabs until the first tap.
     */
    int type = 1;
    /**
     * Skin items loaded by getList. The adapter and the item click handler share it, and the
     * handler indexes it by adapter position. getList appends, so each call adds to what is
     * already there.
     */
    List<SkinBean> list = new ArrayList<>();
    private RelativeLayout rlProgress;
    /**
     * Hosting activity, used both as the LiveData lifecycle owner and as the scope for
     * HomeViewDelegate. Results therefore keep arriving while the activity lives, whether or not
     * this dialog is still showing.
     */
    FragmentActivity mContext;

    /**
     * Receives the building type after a successful upgrade, or the text "-1" from the ChiefOffice
     * build button.
     */
    LevelUp levelUp;
    /**
     * Sent with the detail request only. The locked or owned layout in dataGet is decided by the
     * flag in the returned detail, not by this value.
     */
    int userHaveFlag;
    /**
     * Identifies the building for both the detail request and the skin update.
     */
    String buildingConfigId;
    /**
     * Decides which labels initData sets, which button behaviour dataGet wires and which analytics
     * event names are sent. It must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    String buildingType;
    /**
     * May be null; updateSkin checks it before asking it to reload the town.
     */
    TownActivity fragment;

    /**
     * The content view is set here so that initView can find the child views during onCreate. The
     * arguments are only stored, and no request is made until onCreate.
     */
    public BuildDetailDialogN(FragmentActivity context, LevelUp levelUp, int userHaveFlag, String buildingConfigId, String buildingType, TownActivity fragment) {
        super(context);
        setContentView(R.layout.dialog_build_detail_new);
        mContext = context;
        this.levelUp = levelUp;
        this.userHaveFlag = userHaveFlag;
        this.buildingConfigId = buildingConfigId;
        this.buildingType = buildingType;
        this.fragment = fragment;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
        // ViewModelProviders.of with the activity returns the activity-scoped instance, the same
        // one any other component gets when it asks this activity for HomeViewDelegate.
        homeViewDelegate = ViewModelProviders.of(mContext).get(HomeViewDelegate.class);
        // This request is the only thing that fills detailBean. Until it succeeds, the dialog
        // shows only what initData set and the button has no listener. A failed response is
        // ignored without any message.
        homeViewDelegate.townDetail(userHaveFlag, buildingConfigId, buildingType).observe(mContext, detailBeanApiResponse -> {
            // Each successful emission replaces detailBean and reruns dataGet, which builds a new
            // adapter and appends skins to list again.
            if (detailBeanApiResponse.isSuccess()) {
                detailBean = detailBeanApiResponse.getData();
                dataGet();
            }
        });

    }

    private void initView() {
        // Every id must exist in the layout set in the constructor. Otherwise findViewById returns
        // null, and the first call on that view fails.
        rlParent = findViewById(R.id.rl_parent);
        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_name);
        tvBuildName = findViewById(R.id.tv_build_name);
        tvLevelTarget = findViewById(R.id.tv_level_target);
        ivSeekBarBg = findViewById(R.id.iv_seek_bar_bg);
        tvLevelNum = findViewById(R.id.tv_level_num);
        tv2 = findViewById(R.id.tv_2);
        tv21 = findViewById(R.id.tv_2_1);
        tv22 = findViewById(R.id.tv_2_2);
        bt = findViewById(R.id.bt);
        ivBuild = findViewById(R.id.iv_build);
        tvLevelTitle = findViewById(R.id.tv_level_title);
        tvLevel = findViewById(R.id.tv_level);
        progress = findViewById(R.id.progress);
        llName = findViewById(R.id.ll_name);
        etName = findViewById(R.id.et_name);
        ivEtEdit = findViewById(R.id.iv_et_edit);
        rlProgress = findViewById(R.id.rl_progress);
        llAll = findViewById(R.id.ll_all);
        tvAll = findViewById(R.id.tv_all);
        iv1 = findViewById(R.id.iv_1);
        llTraffic = findViewById(R.id.ll_traffic);
        tvTraffic = findViewById(R.id.tv_traffic);
        iv2 = findViewById(R.id.iv_2);
        llGame = findViewById(R.id.ll_game);
        tvGame = findViewById(R.id.tv_game);
        iv3 = findViewById(R.id.iv_3);
        rcView = findViewById(R.id.rc_view);
        // Only the keyboard's send action triggers a rename. Returning true consumes it; every
        // other action returns false so the editor handles it normally.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    changeName(etName.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Each tab records its number in type and then restyles all three tabs.
        llAll.setOnClickListener(v -> {
            type = 1;
            changeBottomView();
        });
        llTraffic.setOnClickListener(v -> {
            type = 2;
            changeBottomView();
        });
        llGame.setOnClickListener(v -> {
            type = 3;
            changeBottomView();
        });
    }

    /**
     * Restyles the three tabs according to type. The selected tab gets 14sp bold blue text and a
     * visible indicator image. The other two get 12sp regular grey text and INVISIBLE indicators,
     * so their space in the layout stays reserved. Any value other than 1, 2 or 3 leaves the tabs
     * unchanged.
     */
    private void changeBottomView() {
        switch (type) {
            case 1 -> {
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
            }
            case 2 -> {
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
            }
            case 3 -> {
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
            }
        }
    }

    /**
     * Activity-scoped. It is assigned in onCreate after initView and initData, so neither of those
     * may use it.
     */
    private HomeViewDelegate homeViewDelegate;


    /**
     * Created in dataGet once the detail is known, because it needs the building image. getList
     * must therefore run after it exists.
     */
    BuildDialogAdapter adapter;
    boolean unBuild;
    /**
     * Null until the detail request succeeds. updateSkin and levelUp read it, and both are
     * reachable only through listeners that dataGet attaches after it is set.
     */
    TownDetailBean detailBean;

    /**
     * Requests the skin list and, on success, appends the items to list and hands list to the
     * adapter. It relies on adapter already existing. A failed response leaves the grid empty.
     */
    private void getList() {
        homeViewDelegate.getSkin().observe(mContext, skinBeanApiResponse -> {
            if (skinBeanApiResponse.isSuccess()) {
                list.addAll(skinBeanApiResponse.getData());
                adapter.setNewData(list);
            }

        });
    }

    /**
     * Sends the chosen skin for this building. Only after the server accepts it does the image
     * change and the host reload the town, so a failed request leaves the old image in place.
     */
    private void updateSkin(String skin) {
        homeViewDelegate.updateSkin(skin, buildingConfigId).observe(mContext, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                // Swap the image's parent directory for the chosen skin, keeping the file name
                String s = detailBean.getBuildingImg();
                // Example: for ".../town/old/house.png", substring1 is ".../town/old", substring2
                // is ".../town", substring3 is "/house.png", and the new path is
                // ".../town/<skin>/house.png". The path needs at least two '/' characters;
                // otherwise substring receives -1 and throws StringIndexOutOfBoundsException.
                String substring1 = s.substring(0, s.lastIndexOf("/"));
                String substring2 = substring1.substring(0, substring1.lastIndexOf("/"));
                String substring3 = s.substring(s.lastIndexOf("/"));
                String s1 = substring2 + "/" + skin + substring3;
                // detailBean keeps the original image path, so every later skin change is derived
                // from that same path rather than from the last skin shown.
                GlideUtil.getInstance().loadImage(ivBuild, s1);
                if (fragment != null) {
                    fragment.getTown();
                }
            }
        });
    }

    /**
     * Sets the fixed text and visibility for each building type before any data arrives, and
     * dataGet later overwrites several of these texts. Types not listed here keep the layout's
     * defaults.
     */
    public void initData() {
        switch (buildingType) {
            // CarbonCollege, SignIn and Playground hide the name row and all three info lines.
            case "CarbonCollege" -> {
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
            }
            // Only ChiefOffice shows the editable town-name row. etName is cleared here and filled
            // with the town name in dataGet, and tv22 is shown only for this type.
            case "ChiefOffice" -> {
                llName.setVisibility(View.VISIBLE);
                tvName.setText("在此兑换数字人民币");
                etName.setText("");
                tv2.setText("小镇概况");
                tv21.setText("建造日期");
                tv22.setVisibility(View.VISIBLE);
                tv22.setText("拥有建筑");

            }
            case "SignIn" -> {
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
            }
            // The four transport types share one layout: a tagline in tvName, a section heading in
            // tv2, an empty tv21 that dataGet fills from the detail, and tv22 hidden.
            case "MetroStation" -> {
                llName.setVisibility(View.GONE);
                tvName.setText("畅达幸福");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
            }
            case "Bicycle" -> {
                llName.setVisibility(View.GONE);
                tvName.setText("节能环保，骑乐无穷");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
            }
            case "NewClearTaxi" -> {
                llName.setVisibility(View.GONE);
                tvName.setText("“没时间了，快上车”");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
            }
            case "BusStop" -> {
                llName.setVisibility(View.GONE);
                tvName.setText("“没时间了，快上车”");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
            }
            case "Playground" -> {
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
            }
            // Bank keeps tv2 and tv21 visible, and dataGet writes the amount into tv21.
            case "Bank" -> {
                llName.setVisibility(View.GONE);
                tv2.setText("可提现额度");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Fills the dialog from detailBean in a fixed order: texts common to every type, then the
     * locked or owned state, then the button action, and last the skin grid. The branches
     * overwrite labels set in initData, so initData must run first.
     */
    public void dataGet() {
        tvTitle.setText(detailBean.getBuildingName());
        GlideUtil.getInstance().loadImage(ivBuild, detailBean.getBuildingImg());
        etName.setText(detailBean.getTownName());
        // Bank shows the static exchangeEmt amount with a currency suffix. ChiefOffice shows the
        // build date, the building count and a greeting with the user's nickname. Every other type
        // shows the URM description and the building tips.
        if (buildingType.equals("Bank")) {
            tv21.setText(HomeNFragment.exchangeEmt+"元");
            tvName.setText(detailBean.getBuildingTips());
        } else if (buildingType.equals("ChiefOffice")) {
            tv21.setText("建造日期：" + detailBean.getBuildDate());
            tv22.setText("拥有建筑：" + detailBean.getBuildingNum() + "座");
            tvName.setText("你好，" + Global.getUserInfoBean().getNickName());
        } else {
            tv21.setText(detailBean.getUrmDesc());
            tvName.setText(detailBean.getBuildingTips());
        }
        // Example: building level 3 is shown as "LV3".
        tvLevel.setText("LV" + detailBean.getBuildingLevel());
        // A flag of 0 marks a building the user does not own yet. The dialog shows the unlock
        // description instead of upgrade progress and attaches no click listener to the button in
        // this branch.
        if (detailBean.getUserHaveFlag() == 0) {
            // For the transport types the info lines are hidden too, overriding what initData made
            // visible.
            if (buildingType.equals("Bicycle") || buildingType.equals("MetroStation") || buildingType.equals("BusStop") || buildingType.equals("NewClearTaxi")) {
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
            }
            rlProgress.setVisibility(View.GONE);

            tvLevelTitle.setText("解锁条件");
            tvLevelTarget.setText(detailBean.getUnlockDesc());
            // The grey background and the label mark the locked state on the button.
            bt.setBackgroundResource(R.mipmap.bg_gray_button);
            bt.setText("未解锁");
            bt.setTextColor(context.getResources().getColor(R.color.blue_c72));
        } else {
            // Progress is hidden at the top level and always for Bank. Otherwise the first entry
            // of the process list supplies it.
            if (detailBean.getMaxLevel() == detailBean.getBuildingLevel() || buildingType.equals("Bank")) {
                rlProgress.setVisibility(View.GONE);
            } else {
                if (detailBean.getTownBuildingProcessVoList().size() > 0) {
                    // Multiplying before dividing keeps integer precision: speed 30 and target 120
                    // give 3000 / 120 = 25, while dividing first would give 0. The result is
                    // truncated, so 119 of 120 shows 99.
                    progress.setProgress(detailBean.getTownBuildingProcessVoList().get(0).getSpeed() * 100 / detailBean.getTownBuildingProcessVoList().get(0).getUpgradeTarget());
                    // Shows the raw counts, for example "30/120".
                    tvLevelNum.setText(detailBean.getTownBuildingProcessVoList().get(0).getSpeed() + "/" + detailBean.getTownBuildingProcessVoList().get(0).getUpgradeTarget());
                }
            }
            // Below the top level, an empty process list is treated like the top level: the same
            // text is shown and the progress row is hidden.
            if (detailBean.getMaxLevel() == detailBean.getBuildingLevel()) {
                tvLevelTarget.setText("已达到最高等级");
                rlProgress.setVisibility(View.GONE);
            }else{
                if (detailBean.getTownBuildingProcessVoList().size() > 0) {
                    tvLevelTarget.setText(detailBean.getTownBuildingProcessVoList().get(0).getConditionTips());
                } else {
                    tvLevelTarget.setText("已达到最高等级");
                    rlProgress.setVisibility(View.GONE);
                }
            }

            tvLevelTitle.setText("升级条件");
            // upgradeType decides the button. "upgrade" makes it request the next level; any other
            // value, null included, picks the type-specific action in the else branch.
            if ("upgrade".equals(detailBean.getUpgradeType())) {
                bt.setText("立即升级");
                // Records a type-specific analytics event, then calls levelUp, which dismisses the
                // dialog only if the server accepts the upgrade. Types not in the switch skip the
                // event but still upgrade.
                bt.setOnClickListener(v -> {
                    switch (buildingType) {
                        case "ChiefOffice":
                            if (Global.getUserInfoBean() != null) {
                                // The event attributes carry the user's id, nickname and phone.
                                // The block is skipped when no user info is loaded, and the second
                                // SDK receives the event name with an empty JSON object.
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_office_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_office_upgrades_click", msgtag);
                            }
                            break;
                        case "Playground":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_playground_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_playground_upgrades_click", msgtag);
                            }
                            break;
                        case "BusStop":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_bus_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_bus_upgrades_click", msgtag);
                            }
                            break;
                        case "NewClearTaxi":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_t3_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_t3_upgrades_click", msgtag);
                            }
                            break;
                        case "MetroStation":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_subway_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_subway_upgrades_click", msgtag);
                            }
                            break;
                        case "CarbonCollege":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_school_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_school_upgrades_click", msgtag);
                            }
                            break;
                        case "SignIn":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_clock_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_clock_upgrades_click", msgtag);
                            }
                            break;
                        case "Bicycle":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_bicycle_upgrades_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_bicycle_upgrades_click", msgtag);
                            }
                            break;
                    }
                    // Runs whether or not user info was present, so the upgrade request never
                    // depends on analytics.
                    levelUp();
                });
            } else {
                switch (buildingType) {
                    // ChiefOffice builds instead of opening a page. It tells the host through
                    // LevelUp with "-1" and closes at once, with no server call here.
                    case "ChiefOffice" -> {
                        bt.setText("建设小镇");
                        bt.setOnClickListener(v -> {
                            levelUp.levelUpListener("-1");
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_office_build_click", map);

                                JSONObject msgtag = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_office_build_click", msgtag);
                            }
                            dismiss();
                        });
                    }
                    // For SignIn, CarbonCollege, Playground and Bank, the analytics event is sent
                    // while the dialog is being filled, not when the button is tapped.
                    case "SignIn" -> {
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_clock_work_click", map);

                            JSONObject msgtag = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_clock_work_click", msgtag);
                        }
                        bt.setText(detailBean.getButtonName());
                        // A clickInteractive containing "qtxSignInCenter" opens SignActivity; any
                        // other value is passed to WebActivityStartConstructor with 1. In both
                        // cases the dialog then closes.
                        bt.setOnClickListener(v -> {
                            if (detailBean.getClickInteractive().contains("qtxSignInCenter")) {
                                context.startActivity(new Intent(context, SignActivity.class));
                            } else {
                                WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            }
                            dismiss();
                        });
                    }
                    case "CarbonCollege" -> {
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_school_answer_click", map);

                            JSONObject msgtag = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_school_answer_click", msgtag);
                        }
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(v -> {
                            if (detailBean.getClickInteractive().contains("qtxSignInCenter")) {
                                context.startActivity(new Intent(context, SignActivity.class));
                            } else {
                                WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            }
                            dismiss();
                        });
                    }
                    case "Playground" -> {
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_playground_refresh_click", map);

                            JSONObject msgtag = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_playground_refresh_click", msgtag);
                        }
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(v -> {
                            if (detailBean.getClickInteractive().contains("qtxSignInCenter")) {
                                context.startActivity(new Intent(context, SignActivity.class));
                            } else {
                                WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            }
                            dismiss();
                        });
                    }
                    case "Bank" -> {
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_bank_withdraw_click", map);

                            JSONObject msgtag = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_bank_withdraw_click", msgtag);
                        }
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(v -> {
                            if (detailBean.getClickInteractive().contains("qtxSignInCenter")) {
                                context.startActivity(new Intent(context, SignActivity.class));
                            } else {
                                WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            }
                            dismiss();
                        });
                    }
                    // The four transport types share one button, labelled and routed by the URM
                    // fields instead of buttonName and clickInteractive. The nested switch only
                    // picks the event name.
                    case "MetroStation", "NewClearTaxi", "Bicycle", "BusStop" -> {
                        switch (buildingType) {
                            case "MetroStation":
                                if (Global.getUserInfoBean() != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("User_id", Global.getUserInfoBean().getUserId());
                                    map.put("User_name", Global.getUserInfoBean().getNickName());
                                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(context, "home_subway_exchange_click", map);

                                    JSONObject msgtag = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "home_subway_exchange_click", msgtag);
                                }
                                break;
                            case "NewClearTaxi":
                                if (Global.getUserInfoBean() != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("User_id", Global.getUserInfoBean().getUserId());
                                    map.put("User_name", Global.getUserInfoBean().getNickName());
                                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(context, "home_t3_exchange_click", map);

                                    JSONObject msgtag = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "home_t3_exchange_click", msgtag);
                                }
                                break;
                            case "Bicycle":
                                if (Global.getUserInfoBean() != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("User_id", Global.getUserInfoBean().getUserId());
                                    map.put("User_name", Global.getUserInfoBean().getNickName());
                                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(context, "home_bicycle_exchange_click", map);

                                    JSONObject msgtag = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "home_bicycle_exchange_click", msgtag);
                                }
                                break;
                            case "BusStop":
                                if (Global.getUserInfoBean() != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("User_id", Global.getUserInfoBean().getUserId());
                                    map.put("User_name", Global.getUserInfoBean().getNickName());
                                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(context, "home_bus_exchange_click", map);

                                    JSONObject msgtag = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "home_bus_exchange_click", msgtag);
                                }
                                break;
                        }
                        bt.setText(detailBean.getUrmButtonName());
                        bt.setOnClickListener(v -> {
                            // A null or empty urmUrl falls back to MainActivity with
                            // main_activity_function set to 6. A non-empty one follows the same
                            // SignActivity-or-web rule as clickInteractive.
                            if (detailBean.getUrmUrl() != null && detailBean.getUrmUrl().length() > 0) {
                                if (detailBean.getUrmUrl().contains("qtxSignInCenter")) {
                                    context.startActivity(new Intent(context, SignActivity.class));
                                } else {
                                    WebActivityStartConstructor.start(mContext, detailBean.getUrmUrl(), 1);
                                }
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("main_activity_function", 6);
                                context.startActivity(intent);
                            }
                            dismiss();
                        });
                    }
                    // Any building type not named above uses buttonName and clickInteractive with
                    // the same routing.
                    default -> {
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(v -> {
                            if (detailBean.getClickInteractive().contains("qtxSignInCenter")) {
                                context.startActivity(new Intent(context, SignActivity.class));
                            } else {
                                WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            }
                            dismiss();
                        });
                    }
                }
            }
        }
        // The adapter receives the building image, and the grid shows four columns.
        adapter = new BuildDialogAdapter(context, detailBean.getBuildingImg());
        rcView.setLayoutManager(new GridLayoutManager(mContext, 4));
        rcView.setAdapter(adapter);
        // Keeps exactly one skin checked. The tapped position becomes checked and its skin is sent
        // to updateSkin, every other item is cleared, and the adapter redraws. Indexing list with
        // adapter positions relies on list being what getList handed the adapter.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        list.get(i).setCheck(true);
                        updateSkin(list.get(i).getSkin());
                    } else {
                        list.get(i).setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs last, after adapter is set, because getList's callback writes into adapter.
        getList();


    }

    /**
     * The analytics event is sent before the request, so it is recorded even if the rename fails.
     * The text goes to the server as typed, even when empty, and only a successful response shows
     * feedback, using the server's message as the toast text.
     */
    public void changeName(String name) {
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(context, "home_office_rename_click", map);

            JSONObject msgtag = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "home_office_rename_click", msgtag);
        }
        homeViewDelegate.townUpdate(name).observe(mContext, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                showToast(stringApiResponse.getMessage());
            }

        });
    }

    /**
     * Asks the server to move this building to its next level, using the town id, type, building
     * id, next level and next-level id from detailBean. On failure the dialog stays open and shows
     * no message.
     */
    public void levelUp() {
        homeViewDelegate.updateTown(detailBean.getTownId(), detailBean.getBuildingType(), detailBean.getId(), detailBean.getNextLevel(), detailBean.getNextLevelId()).observe(mContext, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                // Reports the type from detailBean rather than the constructor's buildingType,
                // then closes the dialog.
                levelUp.levelUpListener(detailBean.getBuildingType());
                dismiss();
            }
        });
    }

    /**
     * Callback the host supplies to react to upgrades and to the ChiefOffice build action. Its
     * argument is either a building type or "-1".
     */
    public interface LevelUp {
        void levelUpListener(String id);
    }
}
