/*
 * Manages the nine building slots on the town screen. It binds each slot's container and image
 * from the activity, shows the buildings the user owns, and opens a detail dialog when one is
 * tapped. Status badges are inflated into slot containers and the containers are kept in lists.
 * Every removal takes out child index 1, so each badge must be the container's second child. Build
 * and upgrade both play a Lottie animation in the slot, then add a finish badge and ask the
 * activity for fresh town data through getTown. initView must run before any other method, and
 * townShow must supply data before a tap can open a dialog.
 */
package com.platform.carbon.view;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.HomeTownBean;
import com.platform.carbon.bean.TownProgressBean;
import com.platform.carbon.dialog.BuildDetailDialogN;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.home.TownActivity;
import com.platform.carbon.popwindow.LevelBuildAnimPop;
import com.platform.carbon.popwindow.LevelUpAnimPop;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.widget.DragLineLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuildView {
    /**
     * Building list from the last townShow call. showDetailDialog indexes into it, so it stays
     * null until townShow has run.
     */
    List<HomeTownBean> data;
    /**
     * Containers holding an upgradable badge added by showLevel. clearLevelPop removes child 1
     * from each one and empties the list.
     */
    List<ViewGroup> levelPops = new ArrayList<>();
    /**
     * Containers holding an upgrade-finished badge added by showLevelFinish, which runs after
     * buildTown's animation ends.
     */
    List<ViewGroup> levelFinishPops = new ArrayList<>();

    /**
     * Containers holding a build-finished badge added by showBuildFinish. cancelPop keeps these
     * entries so resumPop can re-add the badges, while clearAllPops and showDetailDialog empty the
     * list.
     */
    List<ViewGroup> buildPops = new ArrayList<>();
    /**
     * Popups created by showLevelAnim. They are kept here so cancelPop and clearAllPops can
     * dismiss them.
     */
    List<LevelUpAnimPop> animPops = new ArrayList<>();
    /**
     * Dismissed and emptied together with animPops in cancelPop and clearAllPops.
     */
    List<LevelBuildAnimPop> levelBuildAnimPops = new ArrayList<>();
    HomeNFragment fragment;

    /**
     * Slot containers that receive badges and animations as extra children. Across the switches
     * below the slots map as 1 Bicycle, 2 Playground, 3 MetroStation, 4 Bank, 5 ChiefOffice, 6
     * CarbonCollege, 7 BusStop, 8 SignIn, 9 NewClearTaxi.
     */
    private RelativeLayout viewBuild1;
    private RelativeLayout viewBuild2;
    private RelativeLayout viewBuild3;
    private RelativeLayout viewBuild4;
    private RelativeLayout viewBuild5;
    private RelativeLayout viewBuild6;
    private RelativeLayout viewBuild7;
    private RelativeLayout viewBuild8;
    private RelativeLayout viewBuild9;
    /**
     * Building images, indexed like the containers. clearBuild hides them and townShow shows them
     * only for owned buildings.
     */
    private ImageView ivBuild1;
    private ImageView ivBuild2;
    private ImageView ivBuild3;
    private ImageView ivBuild4;
    private ImageView ivBuild5;
    private ImageView ivBuild6;
    private ImageView ivBuild7;
    private ImageView ivBuild8;
    private ImageView ivBuild9;
    private DragLineLayout rl_parent;
    TownActivity activity;
    /**
     * Progress counters that buildProgress increments. The list starts empty, so until
     * setProgressList runs no scene finds a matching entry.
     */
    List<TownProgressBean> progressBeanList = new ArrayList<>();

    /**
     * Stores the activity used for inflation, analytics and getTown, looks up the 18 slot views,
     * then wires the click handlers. A missing id makes findViewById return null, and initData's
     * setOnClickListener would then throw.
     */
    public void initView(TownActivity activity) {
        this.activity = activity;
        fragment = fragment;
        viewBuild1 = activity.findViewById(R.id.view_build1);
        viewBuild2 = activity.findViewById(R.id.view_build2);
        viewBuild3 = activity.findViewById(R.id.view_build3);
        viewBuild4 = activity.findViewById(R.id.view_build4);
        viewBuild5 = activity.findViewById(R.id.view_build5);
        viewBuild6 = activity.findViewById(R.id.view_build6);
        viewBuild7 = activity.findViewById(R.id.view_build7);
        viewBuild8 = activity.findViewById(R.id.view_build8);
        viewBuild9 = activity.findViewById(R.id.view_build9);
        ivBuild1 = activity.findViewById(R.id.iv_buid1);
        ivBuild2 = activity.findViewById(R.id.iv_buid2);
        ivBuild3 = activity.findViewById(R.id.iv_buid3);
        ivBuild4 = activity.findViewById(R.id.iv_buid4);
        ivBuild5 = activity.findViewById(R.id.iv_buid5);
        ivBuild6 = activity.findViewById(R.id.iv_buid6);
        ivBuild7 = activity.findViewById(R.id.iv_buid7);
        ivBuild8 = activity.findViewById(R.id.iv_buid8);
        ivBuild9 = activity.findViewById(R.id.iv_buid9);
        // Has to stay after the lookups, because initData attaches listeners to the image fields
        // just assigned.
        initData();

    }

    /**
     * Keeps the caller's list by reference, so the increments in buildProgress change the caller's
     * beans directly.
     */
    public void setProgressList(List<TownProgressBean> progressBeanList) {
        this.progressBeanList = progressBeanList;
    }

    /**
     * Gives each of the nine images a click handler. When a user is logged in, the handler reports
     * a click event to two analytics services. Logged in or not, it then opens the detail dialog
     * for that slot's building type. The types passed here match the slot mapping used by townShow
     * and colletBuild.
     */
    public void initData() {


        ivBuild1.setOnClickListener(v -> {

            // The null check gates only the analytics calls. The dialog below opens even with no
            // user info.
            if (Global.getUserInfoBean() != null) {
                // The Umeng event carries user id, nickname and phone. The Zhuge event gets an
                // empty properties object.
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_bicycle_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_bicycle_click", properties);
            }
            showDetailDialog("Bicycle");

        });
        ivBuild2.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_playground_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_playground_click", properties);
            }
            showDetailDialog("Playground");

        });
        // Event names and building types are separate strings: home_subway_click opens
        // MetroStation, and further down home_clock_click opens SignIn and home_t3_click opens
        // NewClearTaxi.
        ivBuild3.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_subway_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_subway_click", properties);
            }
            showDetailDialog("MetroStation");

        });
        ivBuild4.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_bank_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_bank_click", properties);
            }
            showDetailDialog("Bank");

        });
        ivBuild5.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_office_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_office_click", properties);
            }
            showDetailDialog("ChiefOffice");

        });
        ivBuild6.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_school_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_school_click", properties);
            }
            showDetailDialog("CarbonCollege");
        });
        ivBuild7.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_bus_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_bus_click", properties);
            }
            showDetailDialog("BusStop");

        });
        ivBuild8.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_clock_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_clock_click", properties);
            }
            showDetailDialog("SignIn");
        });
        ivBuild9.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> stringListMap = new HashMap<>();
                stringListMap.put("User_id", Global.getUserInfoBean().getUserId());
                stringListMap.put("User_name", Global.getUserInfoBean().getNickName());
                stringListMap.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "home_t3_click", stringListMap);
                JSONObject properties = new JSONObject();
                ZhugeSDK.getInstance().track(activity, "home_t3_click", properties);
            }
            showDetailDialog("NewClearTaxi");
        });
    }

    /**
     * Removes every build-finished badge and empties buildPops, so a later resumPop restores none
     * of them. It then opens the dialog for the matching building in data. The loop keeps the last
     * index whose type equals buildType. For example, with data [Bank, Bicycle] and "Bicycle", the
     * position is 1. With no match the position stays 0 and the first building's values are used.
     * data must be non-empty, because get(0) throws on an empty list.
     */
    public void showDetailDialog(String buildType) {
        for (int i = 0; i < buildPops.size(); i++) {
            buildPops.get(i).removeViewAt(1);
        }
        buildPops.clear();

        int posiotn = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBuildingType().equals(buildType)) {
                posiotn = i;
            }
        }

        // The dialog reports a type back through this callback. Any value other than "-1" goes to
        // colletBuild, which animates that slot and requests town data. The ownership flag, config
        // id and type are read from the chosen entry.
        BuildDetailDialogN buildDetailDialogN = new BuildDetailDialogN(activity, new BuildDetailDialogN.LevelUp() {
            @Override
            public void levelUpListener(String type) {
                if (!type.equals("-1")) {
                    colletBuild(type);
                }
            }
        }, data.get(posiotn).getUserHaveFlag(), data.get(posiotn).getBuildingConfigId(), data.get(posiotn).getBuildingType(), activity);
        buildDetailDialogN.show();
    }


    /**
     * Handles an energy-collection result. Only when buildProgress reports that a step was counted
     * does it play the level-up popup over the scene's building and request town data. The scene
     * codes map as 01 slot 3, 02 slot 6, 03 slot 9, 04 slot 8, 05 slot 7, 08 slot 2 and 300 slot
     * 1, which matches buildProgress's type for each code. Any other code makes buildProgress
     * return false, so nothing happens.
     */
    public void colletUp(EnergyCollectBean level) {

        if (buildProgress(level)) {
            switch (level.getScene()) {
                case "01":
                    showLevelAnim(ivBuild3);
                    break;
                case "02":
                    showLevelAnim(ivBuild6);
                    break;
                case "03":
                    showLevelAnim(ivBuild9);

                    break;
                case "04":
                    showLevelAnim(ivBuild8);
                    break;
                case "05":
                    showLevelAnim(ivBuild7);
                    break;
                case "08":
                    showLevelAnim(ivBuild2);

                    break;
                case "300":
                    showLevelAnim(ivBuild1);

                    break;

            }
            // Reached only when buildProgress returned true. A building already at its target
            // therefore triggers neither the animation nor a refresh.
            activity.getTown();
        }

    }

    /**
     * Asks the activity for fresh town data without touching any slot.
     */
    public void updateTown() {
        activity.getTown();
    }

    /**
     * Maps the scene code to a building type and finds the first progress entry of that type. If
     * current equals max target it returns false; otherwise it adds one to current and returns
     * true. For example, with max 5 and current 4 the first call sets current to 5 and returns
     * true, and the next call returns false. Unknown codes hit default and return false.
     */
    private boolean buildProgress(EnergyCollectBean levelUp) {
        switch (levelUp.getScene()) {
            case "01":
                for (TownProgressBean townProgressBean : progressBeanList) {
                    if (townProgressBean.getBuildingType().equals("MetroStation")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        // Changes the shared bean in place. Nothing here persists it, so the count
                        // lasts until setProgressList replaces the list.
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }
                break;
            case "02":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("CarbonCollege")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }
                break;
            case "03":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("NewClearTaxi")) {

                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }

                break;

            case "04":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("SignIn")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }
                break;
            case "05":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("BusStop")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }
                break;
            case "08":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("Playground")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }
                break;
            case "300":
                for (TownProgressBean townProgressBean : progressBeanList) {

                    if (townProgressBean.getBuildingType().equals("Bicycle")) {
                        if (townProgressBean.getMaxTarget() == townProgressBean.getCurrentProcess()) {
                            return false;
                        }
                        townProgressBean.setCurrentProcess(townProgressBean.getCurrentProcess() + 1);
                        return true;
                    }
                }

                break;
            default:
                return false;
        }
        // Reached only when a known scene code found no progress entry of its type, and colletUp
        // then does nothing.
        return false;
    }

    /**
     * Maps a building type to its slot and plays the upgrade animation there. An unknown type
     * skips the animation.
     */
    public void colletBuild(String type) {
        switch (type) {
            case "ChiefOffice":
                buildTown(viewBuild5);
                break;

            case "CarbonCollege":
                buildTown(viewBuild6);
                break;
            case "SignIn":
                buildTown(viewBuild8);
                break;

            case "BusStop":
                buildTown(viewBuild7);
                break;
            case "NewClearTaxi":
                buildTown(viewBuild9);
                break;

            case "Bicycle":
                buildTown(viewBuild1);
                break;
            case "Bank":
                buildTown(viewBuild4);
                break;
            case "Playground":
                buildTown(viewBuild2);
                break;
            case "MetroStation":
                buildTown(viewBuild3);
                break;

        }

        // Runs as soon as the animation starts, not when it ends, and it runs even for unknown
        // types.
        activity.getTown();
    }

    /**
     * Uses the same type-to-slot mapping as colletBuild but plays the construction animation. Its
     * town refresh happens in creatBuildTown's end handler, so unlike colletBuild nothing is
     * requested up front.
     */
    public void creatBuild(String type) {
        switch (type) {
            case "ChiefOffice":
                creatBuildTown(viewBuild5, type);
                break;

            case "CarbonCollege":
                creatBuildTown(viewBuild6, type);
                break;
            case "SignIn":
                creatBuildTown(viewBuild8, type);
                break;

            case "BusStop":
                creatBuildTown(viewBuild7, type);
                break;
            case "NewClearTaxi":
                creatBuildTown(viewBuild9, type);
                break;

            case "Bicycle":
                creatBuildTown(viewBuild1, type);
                break;
            case "Bank":
                creatBuildTown(viewBuild4, type);
                break;
            case "Playground":
                creatBuildTown(viewBuild2, type);
                break;
            case "MetroStation":
                creatBuildTown(viewBuild3, type);
                break;

        }
    }

    /**
     * Shows a LevelUpAnimPop anchored to the given view and keeps it so cancelPop and clearAllPops
     * can dismiss it later.
     */
    public void showLevelAnim(View view) {
        LevelUpAnimPop levelAnimPop = new LevelUpAnimPop();
        levelAnimPop.showPop(activity, view);
        animPops.add(levelAnimPop);

    }


    /**
     * Overlays a full-size Lottie view that plays R.raw.building, with a 20dp bottom margin, onto
     * the slot container. The animation loads its bitmaps from the "images/" asset folder. When
     * the animation ends, the view is removed and an upgrade-finished badge is added in its place.
     */
    public void buildTown(RelativeLayout view) {
        LottieAnimationView lottieAnimationView = new LottieAnimationView(activity);
        lottieAnimationView.setSpeed(1);
        lottieAnimationView.setAnimation(R.raw.building);
        lottieAnimationView.setImageAssetsFolder("images/");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // dp2px turns the 20dp margin into pixels for the device density.
        layoutParams.setMargins(0, 0, 0, BannerUtils.dp2px(20));
        lottieAnimationView.setLayoutParams(layoutParams);
        view.addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the animation first restores the container's original children, so the
                // badge added next sits at the position the removal loops expect.
                view.removeView(lottieAnimationView);
                showLevelFinish(view);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Plays the same construction animation as buildTown. When it ends, this method requests town
     * data and adds a build-finished badge tracked in buildPops rather than an upgrade-finished
     * one.
     */
    public void creatBuildTown(RelativeLayout view, String type) {
        LottieAnimationView lottieAnimationView = new LottieAnimationView(activity);
        lottieAnimationView.setSpeed(1);
        lottieAnimationView.setAnimation(R.raw.building);
        lottieAnimationView.setImageAssetsFolder("images/");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, BannerUtils.dp2px(20));
        lottieAnimationView.setLayoutParams(layoutParams);
        view.addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeView(lottieAnimationView);
                // The refresh is requested before the badge is added, and both happen only after
                // the animation has finished.
                activity.getTown();
                showBuildFinish(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Inflates pop_level_up, sets the upgrade-finished text and appends the result to the
     * container. With only a horizontal-centre rule, the badge sits at the top centre of the
     * RelativeLayout. The container is recorded each time, so two calls on one slot give two
     * entries and two removals at index 1.
     */
    public void showLevelFinish(ViewGroup view) {
        // Inflating with a null parent drops the XML root's layout params, which is why params are
        // built and set by hand below.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_level_up, null);
        TextView viewById = inflate.findViewById(R.id.tv_content);
        viewById.setText("升级完成");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inflate.setLayoutParams(layoutParams);
        view.addView(inflate);
        levelFinishPops.add(view);


    }

    /**
     * Adds the upgradable badge, using the same layout and placement as showLevelFinish. townShow
     * calls clearLevelPop before re-adding these, so a refresh does not stack them.
     */
    public void showLevel(ViewGroup view) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_level_up, null);
        TextView viewById = inflate.findViewById(R.id.tv_content);
        viewById.setText("可升级");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inflate.setLayoutParams(layoutParams);
        view.addView(inflate);
        levelPops.add(view);
    }


    /**
     * Adds the build-finished badge. showDetailDialog removes it on the next building tap, and
     * resumPop can re-create it after cancelPop.
     */
    public void showBuildFinish(ViewGroup view) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_level_up, null);
        TextView viewById = inflate.findViewById(R.id.tv_content);
        viewById.setText("建造完成");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inflate.setLayoutParams(layoutParams);
        view.addView(inflate);
        buildPops.add(view);

    }


    /**
     * Dismisses all popups and removes every badge from its container. It empties animPops,
     * levelPops, levelBuildAnimPops and levelFinishPops but leaves buildPops filled, so resumPop
     * can later put the build-finished badges back into the same containers.
     */
    public void cancelPop() {
        for (LevelUpAnimPop levelUpAnimPop : animPops) {
            levelUpAnimPop.dissPop();

        }
        animPops.clear();
        clearLevelPop();

        for (LevelBuildAnimPop levelUpAnimPop : levelBuildAnimPops) {
            levelUpAnimPop.dissPop();

        }
        levelBuildAnimPops.clear();
        for (ViewGroup viewGroup : buildPops) {
            // removeViewAt throws if a container has fewer than two children, so each entry must
            // still have its badge at this point.
            viewGroup.removeViewAt(1);
        }

        for (ViewGroup viewGroup : levelFinishPops) {
            viewGroup.removeViewAt(1);
        }

        levelFinishPops.clear();

    }

    /**
     * Does the same as cancelPop but also empties buildPops, so a following resumPop restores
     * nothing.
     */
    public void clearAllPops() {
        for (LevelUpAnimPop levelUpAnimPop : animPops) {
            levelUpAnimPop.dissPop();

        }
        animPops.clear();
        clearLevelPop();
        for (LevelBuildAnimPop levelUpAnimPop : levelBuildAnimPops) {
            levelUpAnimPop.dissPop();

        }
        levelBuildAnimPops.clear();
        for (ViewGroup viewGroup : buildPops) {
            viewGroup.removeViewAt(1);
        }
        buildPops.clear();

        for (ViewGroup viewGroup : levelFinishPops) {
            viewGroup.removeViewAt(1);
        }

        levelFinishPops.clear();

    }

    /**
     * Re-inflates a build-finished badge into every container still listed in buildPops, which are
     * the containers cancelPop left behind. The list is not extended, so each entry still stands
     * for exactly one badge to remove at index 1.
     */
    public void resumPop() {
        for (ViewGroup view : buildPops) {

            View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_level_up, null);
            TextView viewById = inflate.findViewById(R.id.tv_content);
            viewById.setText("建造完成");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            inflate.setLayoutParams(layoutParams);
            view.addView(inflate);

        }


    }


    /**
     * Removes child 1 from every container that showLevel recorded, then forgets them all so the
     * next townShow starts with none.
     */
    private void clearLevelPop() {
        for (ViewGroup viewGroup : levelPops) {
            viewGroup.removeViewAt(1);
        }
        levelPops.clear();

    }


    /**
     * Stores the list for showDetailDialog, hides every image and removes the upgradable badges,
     * then redraws from the data. Clearing first lets repeated calls avoid stacking badges or
     * leaving stale images. Each owned building (userHaveFlag == 1) has its image shown and loaded
     * through Glide, and it also gets an upgradable badge when upgradeType is "upgrade". For
     * example, a Bank entry with flag 1 and "upgrade" gives a badge on viewBuild4 and a visible
     * ivBuild4. Unowned buildings and unknown types stay hidden.
     */
    public void townShow(List<HomeTownBean> dataList) {
        data = dataList;
        clearBuild();
        clearLevelPop();
        for (HomeTownBean homeTownBean : dataList) {

            // A string switch throws on a null building type, so every entry needs one.
            switch (homeTownBean.getBuildingType()) {

                case "ChiefOffice":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        // Calling equals on the literal means a null upgradeType simply gives no
                        // badge.
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild5);
                        }
                        ivBuild5.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild5, homeTownBean.getBuildingImg());

                    }


                    break;

                case "CarbonCollege":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild6);
                        }
                        ivBuild6.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild6, homeTownBean.getBuildingImg());
                    }


                    break;
                case "SignIn":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild8);
                        }
                        ivBuild8.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild8, homeTownBean.getBuildingImg());
                    }


                    break;

                case "BusStop":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild7);
                        }
                        ivBuild7.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild7, homeTownBean.getBuildingImg());
                    }


                    break;

                case "NewClearTaxi":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild9);
                        }
                        ivBuild9.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild9, homeTownBean.getBuildingImg());
                    }


                    break;


                case "Bicycle":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild1);
                        }
                        ivBuild1.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild1, homeTownBean.getBuildingImg());
                    }


                    break;
                case "Playground":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild2);
                        }
                        ivBuild2.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild2, homeTownBean.getBuildingImg());
                    }
                    break;
                case "Bank":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild4);
                        }
                        ivBuild4.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild4, homeTownBean.getBuildingImg());
                    }


                    break;
                case "MetroStation":
                    if (homeTownBean.getUserHaveFlag() == 1) {
                        if ("upgrade".equals(homeTownBean.getUpgradeType())) {
                            showLevel(viewBuild3);
                        }
                        ivBuild3.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(ivBuild3, homeTownBean.getBuildingImg());
                    }


                    break;

            }
        }

    }


    /**
     * GONE rather than INVISIBLE, so hidden images take up no layout space until townShow shows
     * them again.
     */
    public void clearBuild() {
        ivBuild1.setVisibility(View.GONE);
        ivBuild2.setVisibility(View.GONE);
        ivBuild3.setVisibility(View.GONE);
        ivBuild4.setVisibility(View.GONE);
        ivBuild5.setVisibility(View.GONE);
        ivBuild6.setVisibility(View.GONE);
        ivBuild7.setVisibility(View.GONE);
        ivBuild8.setVisibility(View.GONE);
        ivBuild9.setVisibility(View.GONE);
    }

}
