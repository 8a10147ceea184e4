/*
 * Shows a centred dialog with the details of one town building, picked by the buildingType string,
 * and lets the user act on it. The constructor stores the request parameters and inflates the
 * layout. onCreate then binds the views, applies fixed per-type labels and visibility in initData,
 * and requests the building detail from HomeViewDelegate; a successful reply is stored and passed
 * to dataGet, which fills in server values and wires the single action button. That button
 * upgrades the building through levelUp, opens a web page or MainActivity, or reports back through
 * the LevelUp callback. The town-name field's keyboard send action calls changeName, and most
 * actions also log the same user fields to MobclickAgent and ZhugeSDK.
 */
package com.platform.carbon.dialog;

import android.content.Intent;
import android.os.Bundle;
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

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.TownDetailBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.home.HomeViewDelegate;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.utils.GlideUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description：小镇-建筑详情
 */
public class BuildDetailDialog extends BaseDialog {
    /**
     * Assigned in onCreate and used again by changeName and levelUp, so neither may run before
     * onCreate has finished.
     */
    private HomeViewDelegate homeViewDelegate;
    private RelativeLayout rlParent;
    /**
     * tv2 acts as a section heading with tv21 and tv22 as the lines under it, going by how
     * initData and dataGet fill them; bt is a TextView used as the one action button.
     */
    private TextView tvTitle, tvName, tvBuildName, tvLevelTarget, tvLevelNum, tv2, tv21, tv22, bt, tvLevelTitle, tvLevel;
    private ImageView ivBuild, ivSeekBarBg, ivEtEdit;
    private LinearLayout llName;
    private EditText etName;
    private ProgressBar progress;
    /**
     * Stays null until the townDetail request succeeds. dataGet and the upgrade click both read
     * it; the button only gets a listener inside dataGet, so the bean is set before any click can
     * reach levelUp.
     */
    TownDetailBean detailBean;
    private RelativeLayout rlProgress;
    /**
     * Called with the building type after a successful upgrade, or with "-1" from the ChiefOffice
     * build button, so the caller can refresh or react.
     */
    LevelUp levelUp;
    /**
     * The hosting activity, used as the ViewModel scope and as the lifecycle owner for every
     * observe call. Observers are therefore tied to the activity's lifecycle, not to this
     * dialog's.
     */
    FragmentActivity mContext;
    /**
     * Only forwarded to the townDetail request; dataGet decides locked or unlocked from the flag
     * on the returned bean instead.
     */
    int userHaveFlag;
    /**
     * buildingType drives every switch in this class. It must not be null, because a switch on a
     * null String throws NullPointerException in initData. An unlisted value keeps the layout
     * defaults and falls to the default button branch.
     */
    String buildingConfigId, buildingType;
    boolean unBuild;

    /**
     * The layout is set here, before onCreate runs, so the findViewById calls in initView can find
     * the views.
     */
    public BuildDetailDialog(FragmentActivity context, LevelUp levelUp, int userHaveFlag, String buildingConfigId, String buildingType) {
        super(context);
        setContentView(R.layout.dialog_build_detail);
        mContext = context;
        this.levelUp = levelUp;
        this.userHaveFlag = userHaveFlag;
        this.buildingConfigId = buildingConfigId;
        this.buildingType = buildingType;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centres the dialog window on screen, whatever gravity the base dialog sets.
        getWindow().setGravity(Gravity.CENTER);
        // initView must run before initData, because initData writes to the view fields that
        // initView assigns.
        initView();
        // Applies the static per-type text first, so the dialog has sensible content while the
        // detail request is still pending.
        initData();
        // ViewModelProviders.of(activity) returns the activity-scoped instance, so this dialog
        // shares the same HomeViewDelegate with other code that asks the same activity for it.
        homeViewDelegate = ViewModelProviders.of(mContext).get(HomeViewDelegate.class);
        // Each onCreate registers an observer on mContext that removes itself after the first
        // reply. A failed response is ignored, so the
        // dialog keeps only the initData text and the button has no listener.
        observeOnce(mContext, homeViewDelegate.townDetail(userHaveFlag, buildingConfigId, buildingType), response -> {
            if (response.isSuccess()) {
                // The bean must be stored before dataGet runs, since dataGet and the click
                // handlers read the field and not the response.
                detailBean = response.getData();
                dataGet();
            }
        });

    }

    private void initView() {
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
        // Lets the town name be submitted from the keyboard's send key; no separate save button
        // exists in this class.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {//点击键盘事件
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the send action renames the town. Returning true consumes the event, while
                // any other action returns false and gets the default editor handling. The text is
                // passed unchanged, so an empty field sends an empty name.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    changeName(etName.getText().toString());
                    return true;
                }
                return false;
            }

        });


    }

    /**
     * Sets the per-type layout before data arrives. dataGet later overwrites tvName, tv21 and tv22
     * with server values, so these strings matter mainly while loading or when the request fails.
     * CarbonCollege, Playground and SignIn hide the name row and the whole tv2 section; only
     * ChiefOffice shows the editable name row and the extra tv22 line.
     */
    public void initData() {
        //建筑显示隐藏
        switch (buildingType) {
            // No visibility call here makes tv2 visible, so this relies on the layout default for
            // types that keep the section.
            case "CarbonCollege":
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
                break;
            case "Bank":
                llName.setVisibility(View.GONE);
                // tv21 is blanked because dataGet fills it with the exchange amount once data
                // arrives.
                tv2.setText("可提现额度");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
                break;
            case "Playground":
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
                break;
            case "ChiefOffice":
                llName.setVisibility(View.VISIBLE);
                tvName.setText("在此兑换数字人民币");
                // Cleared here and replaced by the town name from the bean in dataGet.
                etName.setText("");
                tv2.setText("小镇概况");
                tv21.setText("建造日期");
                tv22.setVisibility(View.VISIBLE);
                tv22.setText("拥有建筑");
                break;
            case "SignIn":
                llName.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
                break;
            case "Bicycle":
                llName.setVisibility(View.GONE);
                tvName.setText("节能环保，骑乐无穷");
                tv2.setText("热门权益");
                // The transport types share this shape: a fixed slogan, a heading and an empty
                // tv21 that dataGet fills from getUrmDesc. dataGet hides the section again when
                // the building is locked.
                tv21.setText("");
                tv22.setVisibility(View.GONE);
                break;
            case "NewClearTaxi":
                llName.setVisibility(View.GONE);
                tvName.setText("“没时间了，快上车”");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
                break;
            case "MetroStation":
                llName.setVisibility(View.GONE);
                tvName.setText("畅达幸福");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
                break;
            case "BusStop":
                llName.setVisibility(View.GONE);
                tvName.setText("“没时间了，快上车”");
                tv2.setText("热门权益");
                tv21.setText("");
                tv22.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Fills the views from detailBean and chooses the button behaviour. Order matters: common
     * fields first, then texts by type, then the locked or unlocked layout, then the progress and
     * target text, and last the button text and listener. It is only called from the townDetail
     * observer after a successful response.
     */
    public void dataGet() {
        tvTitle.setText(detailBean.getBuildingName());
        GlideUtil.getInstance().loadImage(ivBuild, detailBean.getBuildingImg());
        etName.setText(detailBean.getTownName());
        // Bank shows an amount from HomeNFragment.exchangeEmt plus a currency suffix, not a value
        // from the bean.
        if (buildingType.equals("Bank")) {
            tv21.setText(HomeNFragment.exchangeEmt + "元");
            tvName.setText(detailBean.getBuildingTips());
        } else if (buildingType.equals("ChiefOffice")) {
            // ChiefOffice builds its lines from the bean, so a building count of 5 shows as the
            // label followed by 5 and the unit suffix.
            tv21.setText("建造日期：" + detailBean.getBuildDate());
            tv22.setText("拥有建筑：" + detailBean.getBuildingNum() + "座");
            tvName.setText("你好，" + Global.getUserInfoBean().getNickName());
        } else {
            // Every other type, including unlisted ones, shows getUrmDesc in tv21 and the bean's
            // tips in tvName.
            tv21.setText(detailBean.getUrmDesc());
            tvName.setText(detailBean.getBuildingTips());
        }
        // A building level of 3 shows as "LV3".
        tvLevel.setText("LV" + detailBean.getBuildingLevel());
        // A bean flag of 0 selects the locked layout: progress hidden, unlock condition shown,
        // grey button. No click listener is set in this branch, so the button does nothing when
        // pressed.
        if (detailBean.getUserHaveFlag() == 0) {
            // Only the four transport types hide the tv2 section when locked; the other types keep
            // what initData set.
            if (buildingType.equals("Bicycle")||buildingType.equals("MetroStation")
                    ||buildingType.equals("BusStop")||buildingType.equals("NewClearTaxi")) {
                tv2.setVisibility(View.GONE);
                tv21.setVisibility(View.GONE);
                tv22.setVisibility(View.GONE);
            }
            rlProgress.setVisibility(View.GONE);
            tvLevelTitle.setText("解锁条件");
            tvLevelTarget.setText(detailBean.getUnlockDesc());
            bt.setBackgroundResource(R.mipmap.bg_gray_button);
            bt.setText("未解锁");
            bt.setTextColor(context.getResources().getColor(R.color.blue_c72));
        } else {
            // The progress row is hidden at maximum level, and always for Bank whatever its level.
            if (detailBean.getMaxLevel() == detailBean.getBuildingLevel() || buildingType.equals("Bank")) {
                rlProgress.setVisibility(View.GONE);
            } else {
                if (detailBean.getTownBuildingProcessVoList().size() > 0) {
                    // Only the first process entry is used. Multiplying before dividing keeps
                    // integer precision: speed 3 and target 8 give 300 / 8 = 37 percent, while 3 /
                    // 8 * 100 would give 0.
                    progress.setProgress(detailBean.getTownBuildingProcessVoList().get(0).getSpeed() * 100 / detailBean.getTownBuildingProcessVoList().get(0).getUpgradeTarget());
                    // Shows the raw fraction beside the bar, for example "3/8".
                    tvLevelNum.setText(detailBean.getTownBuildingProcessVoList().get(0).getSpeed() + "/" + detailBean.getTownBuildingProcessVoList().get(0).getUpgradeTarget());
                }

            }
            // Checked apart from the progress branch above, so the maximum-level text is also
            // shown for Bank at maximum level.
            if (detailBean.getMaxLevel() == detailBean.getBuildingLevel()) {
                tvLevelTarget.setText("已达到最高等级");
                rlProgress.setVisibility(View.GONE);
            } else {
                // An empty process list is treated like maximum level: the text says so and the
                // progress row is hidden, even if the levels differ.
                if (detailBean.getTownBuildingProcessVoList().size() > 0) {
                    tvLevelTarget.setText(detailBean.getTownBuildingProcessVoList().get(0).getConditionTips());
                } else {
                    tvLevelTarget.setText("已达到最高等级");
                    rlProgress.setVisibility(View.GONE);
                }

            }
            tvLevelTitle.setText("升级条件");
            // The constant goes first in equals, so a null upgrade type does not throw and simply
            // takes the else branch.
            if ("upgrade".equals(detailBean.getUpgradeType())) {//升级
                bt.setText("立即升级");
                // On click, logs a type-specific upgrade event and then always calls levelUp,
                // whether or not a user is known. Bank and unlisted types have no case, so they
                // upgrade without an event.
                bt.setOnClickListener(view -> {
                    switch (buildingType) {
                        case "CarbonCollege":
                            // When there is no user info the events are skipped, but the upgrade
                            // below still runs.
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_school_upgrades_click", map);
                                // ZhugeSDK receives an empty JSON object, so the user fields go
                                // only to MobclickAgent.
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_school_upgrades_click", jsonObject);
                            }
                            break;
                        case "Playground":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_playground_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_playground_upgrades_click", jsonObject);
                            }
                            break;
                        case "ChiefOffice":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_office_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_office_upgrades_click", jsonObject);
                            }
                            break;
                        case "SignIn":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_clock_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_clock_upgrades_click", jsonObject);
                            }
                            break;
                        case "Bicycle":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_bicycle_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_bicycle_upgrades_click", jsonObject);
                            }
                            break;
                        case "NewClearTaxi":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_t3_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_t3_upgrades_click", jsonObject);
                            }
                            break;
                        case "MetroStation":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_subway_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_subway_upgrades_click", jsonObject);
                            }
                            break;
                        case "BusStop":
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_bus_upgrades_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_bus_upgrades_click", jsonObject);
                            }
                            break;
                    }

                    // The dialog stays open here; levelUp dismisses it only after the server
                    // confirms success.
                    levelUp();
                });
            } else {
                // Not in upgrade mode, so the button runs the building's own action. Most branches
                // dismiss right after starting the action, without waiting for any result.
                switch (buildingType) {
                    case "CarbonCollege":
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(view -> {
                            // Opens the bean's click target with the integer argument 1, which
                            // every call in this class passes, then closes the dialog.
                            WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            dismiss();
                        });
                        break;
                    case "Bank":
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(view -> {
                            WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            dismiss();
                        });
                        break;
                    case "Playground":
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(view -> {
                            WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            dismiss();
                        });
                        break;
                    case "ChiefOffice":
                        // ChiefOffice ignores the server's button name and always shows its own
                        // fixed label.
                        bt.setText("建设小镇");
                        bt.setOnClickListener(view -> {
                            // Sends "-1" rather than a building type, and makes no server request
                            // here, so the callback must tell this case apart from an upgrade.
                            levelUp.levelUpListener("-1");
                            if (Global.getUserInfoBean() != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("User_id", Global.getUserInfoBean().getUserId());
                                map.put("User_name", Global.getUserInfoBean().getNickName());
                                map.put("User_phone", Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(context, "home_office_build_click", map);
                                JSONObject jsonObject = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, "home_office_build_click", jsonObject);
                            }
                            dismiss();
                        });
                        break;
                    case "SignIn":
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(view -> {
                            WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            dismiss();
                        });
                        break;
                    case "Bicycle":
                        bt.setText(detailBean.getUrmButtonName());
                        bt.setOnClickListener(view -> {
                            // A non-null, non-empty URL opens in the web page; otherwise
                            // MainActivity starts with main_activity_function set to 6. The same
                            // rule repeats for all four transport types.
                            if (detailBean.getUrmUrl() != null && detailBean.getUrmUrl().length() > 0) {
                                WebActivityStartConstructor.start(mContext, detailBean.getUrmUrl(), 1);
                            }else{
                                // This goes through the dialog's context field, while the web
                                // branch uses mContext.
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("main_activity_function", 6);
                                context.startActivity(intent);
                            }
                            dismiss();
                        });
                        break;
                    case "NewClearTaxi":
                        bt.setText(detailBean.getUrmButtonName());
                        bt.setOnClickListener(view -> {
                            if (detailBean.getUrmUrl() != null && detailBean.getUrmUrl().length() > 0) {
                                WebActivityStartConstructor.start(mContext, detailBean.getUrmUrl(), 1);
                            }else{
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("main_activity_function", 6);
                                context.startActivity(intent);
                            }
                            dismiss();
                        });
                        break;
                    case "MetroStation":
                        bt.setText(detailBean.getUrmButtonName());
                        bt.setOnClickListener(view -> {
                            if (detailBean.getUrmUrl() != null && detailBean.getUrmUrl().length() > 0) {
                                WebActivityStartConstructor.start(mContext, detailBean.getUrmUrl(), 1);
                            }else{
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("main_activity_function", 6);
                                context.startActivity(intent);
                            }
                            dismiss();
                        });
                        break;
                    case "BusStop":
                        bt.setText(detailBean.getUrmButtonName());
                        bt.setOnClickListener(view -> {
                            if (detailBean.getUrmUrl() != null && detailBean.getUrmUrl().length() > 0) {
                                WebActivityStartConstructor.start(mContext, detailBean.getUrmUrl(), 1);
                            }else{
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("main_activity_function", 6);
                                context.startActivity(intent);
                            }
                            dismiss();
                        });
                        break;
                    // Unlisted building types get the same button as CarbonCollege, using the
                    // bean's button name and click target.
                    default:
                        bt.setText(detailBean.getButtonName());
                        bt.setOnClickListener(view -> {
                            WebActivityStartConstructor.start(mContext, detailBean.getClickInteractive(), 1);
                            dismiss();
                        });
                        break;
                }
                // This second switch runs as soon as dataGet binds a non-upgrade detail, not when
                // the button is pressed, so these events mark the dialog being shown. ChiefOffice
                // logs nothing here; its event is sent from its click handler.
                switch (buildingType) {
                    case "CarbonCollege":
                        // As with the other events, nothing is sent when no user info is
                        // available.
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_school_answer_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_school_answer_click", jsonObject);
                        }
                        break;
                    case "Bank":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_bank_withdraw_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_bank_withdraw_click", jsonObject);
                        }
                        break;
                    case "Playground":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_playground_refresh_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_playground_refresh_click", jsonObject);
                        }
                        break;
                    case "ChiefOffice":
                        break;
                    case "SignIn":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_clock_work_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_clock_work_click", jsonObject);
                        }
                        break;
                    case "Bicycle":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_bicycle_exchange_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_bicycle_exchange_click", jsonObject);
                        }
                        break;
                    case "NewClearTaxi":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_t3_exchange_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_t3_exchange_click", jsonObject);
                        }
                        break;
                    case "MetroStation":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_subway_exchange_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_subway_exchange_click", jsonObject);
                        }
                        break;
                    case "BusStop":
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(context, "home_bus_exchange_click", map);
                            JSONObject jsonObject = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "home_bus_exchange_click", jsonObject);
                        }
                        break;
                }
            }


        }

    }

    /**
     * Logs a rename event when a user is known, then asks the server to rename the town. It is
     * reached only from the send key on etName.
     */
    public void changeName(String name) {
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(context, "home_office_rename_click", map);
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "home_office_rename_click", jsonObject);
        }
        // On success the server's message is shown as a toast. A failure gives no feedback, and
        // the dialog stays open in both cases.
        observeOnce(mContext, homeViewDelegate.townUpdate(name), response -> {
            if (response.isSuccess()) {
                showToast(response.getMessage());
            }
        });
    }

    //升级
    public void levelUp() {
        // Sends the town id, building type, building id, next level and next level id from the
        // current bean. On success the listener gets the bean's building type and the dialog
        // closes; on failure nothing happens, so the button can be pressed again.
        observeOnce(mContext, homeViewDelegate.updateTown(detailBean.getTownId(), detailBean.getBuildingType(),
                        detailBean.getId(), detailBean.getNextLevel(), detailBean.getNextLevelId()),
                response -> {
                    if (response.isSuccess()) {
                        // Uses the type from the bean, not the buildingType passed to the
                        // constructor.
                        levelUp.levelUpListener(detailBean.getBuildingType());
                        dismiss();
                    }
                });
    }


    /**
     * Implemented by the code that opens this dialog. It receives either a building type after an
     * upgrade or "-1" from the ChiefOffice build button.
     */
    public interface LevelUp {
        void levelUpListener(String buildingType);
    }
}
