/*
 * Drives the town screen. It loads buildable items into a four-column grid filtered by a bottom
 * tab, draws the built town through a BuildView, and sets the background and a weather animation
 * from the reported live weather and the local hour. Results from HomeViewDelegate LiveData calls
 * land in the shared fields data, homeTownId and night, which later clicks read. A first visit
 * shows two intro dialogs in turn and then creates the ChiefOffice building; later visits load the
 * existing town. Creating a building through CreatTown either reloads the town or adds the
 * building to the view, and then reloads the grid.
 */
package com.platform.carbon.module.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.BuildAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.HomeTownTabBean;
import com.platform.carbon.bean.WeatherBean;
import com.platform.carbon.dialog.BuildDetailDialogN;
import com.platform.carbon.dialog.BuildDialog;
import com.platform.carbon.dialog.NewJoinDialog;
import com.platform.carbon.dialog.NewJoinDialog2;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.utils.BitmapUtils;
import com.platform.carbon.view.BuildView;
import com.platform.clib.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TownActivity extends BaseActivity {
    private LinearLayout llBottom;
    private ImageView ivLeft;
    private ImageView llShare;
    private LinearLayout llAll, llTraffic, llGame, llDecoration;
    private TextView tvAll, tvTraffic, tvGame, tvDecoration, bt;
    private ImageView iv1, iv2, iv3, iv4;
    private RecyclerView rcView;
    private BuildAdapter adapter;
    BuildView buildView;
    private LinearLayout llNoData;
    View llViewBuilds;

    /**
     * Selected bottom tab, 1 to 3, set by the tab click handlers. getList sends it to
     * homeTownNewBuild, and changeBottomView styles the tabs from it.
     */
    int type = 1;

    /**
     * Rows shown in the grid. getList replaces this reference with each response list and hands
     * that same list to the adapter, so a click position indexes the row that was tapped.
     */
    List<HomeTownTabBean> data = new ArrayList<>();
    private HomeViewDelegate homeViewDelegate;
    /**
     * Building config id from the homeguide response, used only when creating the first
     * ChiefOffice building.
     */
    private String configId;
    private GifImageView gifWeather;
    RelativeLayout rlWeather;
    LottieAnimationView lottieAnimationView;
    private RelativeLayout rlParent;
    BuildDialog buildDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_town);
        StatusBarUtil.setColor(this, R.color.white);
    }


    @Override
    public void initData() {
        super.initData();
        // The delegate must be set before the three loaders below, since each one observes a
        // LiveData taken from it.
        homeViewDelegate = ViewModelProviders.of(this).get(HomeViewDelegate.class);
        // The loaders and the lines below touch the adapter and the weather layouts, so initView
        // must have run before initData.
        getList();
        getWeahter();
        getTownProgress();
        // Created before the response arrives so townShow can show it from the callback.
        NewJoinDialog newJoinDialog = new NewJoinDialog(mContext);
        // On success the boolean is inverted before townShow: false opens the intro dialog chain,
        // and true loads the existing town through getTown. A failed response runs neither path.
        homeViewDelegate.townJoin().observe(this, booleanHttpResponse -> {
            if (booleanHttpResponse.isSuccess()) {
                boolean bo = booleanHttpResponse.getData();
                townShow(newJoinDialog, !bo);
            }
        });
        rlWeather.setClickable(false);
        gifWeather.setClickable(false);
    }

    /**
     * When b is true, shows NewJoinDialog, then NewJoinDialog2 when that is dismissed, then calls
     * creatOffice when the second is dismissed. Each step hangs on the previous dialog's dismiss
     * listener, so the order is fixed and closing a dialog in any way moves the chain on. When b
     * is false, the existing town is loaded instead.
     */
    private void townShow(NewJoinDialog newJoinDialog, boolean b) {
        if (b) {
            newJoinDialog.show();
            newJoinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NewJoinDialog2 newJoinDialog = new NewJoinDialog2(mContext);
                    newJoinDialog.show();
                    newJoinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            creatOffice();

                        }
                    });
                }
            });

        } else {
            getTown();

        }

    }

    /**
     * Fetches the guide config and, on success, creates the ChiefOffice building with a null town
     * id. The "5" location passed here is replaced by "4" inside CreatTown, because ChiefOffice
     * has a fixed slot there.
     */
    private void creatOffice() {
        homeViewDelegate.homeguide().observe(this, townGuidBeanHttpResponse -> {
            if (townGuidBeanHttpResponse.isSuccess()) {
                configId = townGuidBeanHttpResponse.getData().getBuildingConfigId();
                CreatTown(null, "ChiefOffice", "镇长办公室", "5", configId);
            }
        });
    }

    @Override
    public void initView() {
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        llShare = (ImageView) findViewById(R.id.iv_right);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        llTraffic = (LinearLayout) findViewById(R.id.ll_traffic);
        tvTraffic = (TextView) findViewById(R.id.tv_traffic);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        llGame = (LinearLayout) findViewById(R.id.ll_game);
        tvGame = (TextView) findViewById(R.id.tv_game);
        llViewBuilds = findViewById(R.id.ll_view_builds);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        llDecoration = (LinearLayout) findViewById(R.id.ll_decoration);
        tvDecoration = (TextView) findViewById(R.id.tv_decoration);
        iv4 = (ImageView) findViewById(R.id.iv_4);
        bt = (TextView) findViewById(R.id.bt);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        gifWeather = (GifImageView) findViewById(R.id.gif_weather);
        rlWeather = (RelativeLayout) findViewById(R.id.rl_weather);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        // Four buildable items per row.
        rcView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new BuildAdapter(mContext);
        rcView.setAdapter(adapter);
        // Each tab click stores its tab number, then changeBottomView restyles the tabs and
        // reloads the grid for that tab.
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
        ivLeft.setOnClickListener(v -> {
            finish();
        });
        bt.setOnClickListener(v -> {
        });
        // A row whose upgrade type is "build" is created at once through CreatTown with the row's
        // own type, name, location and config id. Any other row opens a BuildDetailDialogN with
        // the row's ownership flag, config id and type. Both ownership branches act the same way;
        // the flag only reaches the dialog as an argument.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (data.get(position).getUserHaveFlag() == 0) {
                    if ("build".equals(data.get(position).getUpgradeType())) {
                        CreatTown(data.get(position).getTownId(), data.get(position).getBuildingType(), data.get(position).getBuildingName(), data.get(position).getBuildingLocation(), data.get(position).getBuildingConfigId());
                    } else {
                        new BuildDetailDialogN((FragmentActivity) mContext, new BuildDetailDialogN.LevelUp() {
                            @Override
                            public void levelUpListener(String levelUpBuidStr) {
                                // A result of "-1" is ignored; any other string goes to
                                // buildView.colletBuild through buildViewColletBuild.
                                if (!levelUpBuidStr.equals("-1")) {
                                    buildViewColletBuild(levelUpBuidStr);
                                }
                            }
                        }, data.get(position).getUserHaveFlag(),
                                data.get(position).getBuildingConfigId(),
                                data.get(position).getBuildingType(),
                                TownActivity.this).show();
                    }
                } else {
                    if ("build".equals(data.get(position).getUpgradeType())) {
                        CreatTown(data.get(position).getTownId(), data.get(position).getBuildingType(), data.get(position).getBuildingName(), data.get(position).getBuildingLocation(), data.get(position).getBuildingConfigId());
                    } else {
                        new BuildDetailDialogN((FragmentActivity) mContext, new BuildDetailDialogN.LevelUp() {
                            @Override
                            public void levelUpListener(String buildingType) {
                                if (!buildingType.equals("-1")) {
                                    buildViewColletBuild(buildingType);
                                }
                            }
                        }, data.get(position).getUserHaveFlag(), data.get(position).getBuildingConfigId(), data.get(position).getBuildingType(), TownActivity.this).show();
                    }
                }
            }
        });
        // For a logged-in user, sends the share analytics events (only when user info is loaded)
        // and then opens the share web page with request code 1. For a logged-out user, calls
        // loginEnter(2) and login() instead, and no page opens.
        llShare.setOnClickListener(v -> {
            BitmapUtils.getViewBase64(llViewBuilds);
            if (Global.isLogin()) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    // The click and the completion events are sent together here, both with the
                    // same user map; the Zhuge tracker gets an empty JSON object for each.
                    MobclickAgent.onEventObject(mContext, "home_share_click", map);
                    MobclickAgent.onEventObject(mContext, "home_share_complete_click", map);
                    JSONObject object = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "home_share_click", object);
                    ZhugeSDK.getInstance().track(mContext, "home_share_complete_click", object);
                }
                WebActivityStartConstructor.start(((Activity) mContext), "https://cdn.example/file/h5/smallTownShare/#/smallTownShare", 1);
            } else {
                loginEnter(2);
                login();
                result = 1;
            }
        });
        // The loader callbacks started in initData call into buildView, so it has to be created
        // and bound to this activity here.
        buildView = new BuildView();
        buildView.initView(this);
    }

    // Night is from 20:00 to 04:59
    private void getTime() {
        Calendar cal = Calendar.getInstance();
        int timeHour = cal.get(cal.HOUR_OF_DAY);
        // Example: at 19:30 the hour is 19, which is not above 19, so it counts as day; at 04:10
        // the hour is 4, which is below 5, so it counts as night.
        night = timeHour > 19 || timeHour < 5;
    }

    /**
     * Set by getTime each time getWeahter runs; setRlWeather reads it to choose between the day
     * and night backgrounds.
     */
    boolean night;

    /**
     * At night, sets the night background at once from the clock, then replaces it when the
     * weather response arrives. By day, the background changes only after the response.
     */
    public void getWeahter() {
        getTime();
        if (night) {
            rlParent.setBackgroundResource(R.mipmap.bg_home_night);
        }
        homeViewDelegate.getWeahter().observe(this, weatherBean -> {
            // Only the first entry of lives is used. A null or empty list leaves the clock-based
            // background and starts no animation.
            if (weatherBean.getLives() != null && weatherBean.getLives().size() > 0) {
                String weather = ((WeatherBean.LivesDTO) weatherBean.getLives().get(0)).getWeather();
                setRlWeather(weather);
            }
        });
    }

    /**
     * Picks the background by substring match on the weather text, so combined texts still match.
     * At night, any of five keywords gives the rainy night image and anything else gives the plain
     * night image. By day, the precipitation and cloud keywords are tested first, and an intensity
     * keyword within them upgrades to the storm image: "大暴雨" contains "雨" and "大", giving
     * bg_home_trunderstorm, while "小雨" gives bg_home_rain. The wind image is used only when none
     * of those matched.
     */
    public void setRlWeather(String str) {
        if (night) {
            if (str.contains("雨") || str.contains("风") || str.contains("阴") || str.contains("雾") || str.contains("雪")) {
                rlParent.setBackgroundResource(R.mipmap.bg_home_night_rain);
            } else {
                rlParent.setBackgroundResource(R.mipmap.bg_home_night);
            }
        } else {
            if (str.contains("雨") || str.contains("阴") || str.contains("雾") || str.contains("雪") || str.contains("多云")) {
                if (str.contains("大") || str.contains("强") || str.contains("暴")) {
                    rlParent.setBackgroundResource(R.mipmap.bg_home_trunderstorm);
                } else {
                    rlParent.setBackgroundResource(R.mipmap.bg_home_rain);
                }
            } else if (str.contains("风")) {
                rlParent.setBackgroundResource(R.mipmap.bg_home_bigwind);
            } else {
                rlParent.setBackgroundResource(R.mipmap.bg_home);
            }
        }
        // The animation is chosen separately and by exact text. A text can therefore set a
        // background and still fall into the default, animation-free case of weatherAnim.
        weatherAnim(str);
    }


    /**
     * Shows a GIF resource in gifWeather and hides the Lottie container rlWeather; weatherAnim
     * calls it for the cases that use drawable GIFs.
     */
    public void setWeather(int id) {
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(), id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        rlWeather.setVisibility(View.GONE);
        gifWeather.setVisibility(View.VISIBLE);
        gifWeather.setImageDrawable(gifDrawable);
        gifDrawable.start();
    }

    /**
     * Clears both layers first so a new weather text never stacks on an older animation: the GIF
     * drawable is dropped, the container is emptied and the GIF view is hidden. The switch
     * compares whole strings, unlike the substring tests in setRlWeather. The GIF cases go through
     * setWeather. The raw-animation cases give the new Lottie view an animation and its matching
     * assets folder. Any other text hides rlWeather.
     */
    public void weatherAnim(String str) {
        gifWeather.setImageDrawable(null);
        rlWeather.removeAllViews();
        gifWeather.setVisibility(View.GONE);
        lottieAnimationView = new LottieAnimationView(mContext);
        lottieAnimationView.setSpeed(1);
        switch (str) {
            case "中雨-大雨":
            case "雨":
            case "中雨":
            case "大雨":
                setWeather(R.drawable.dayu);
                break;
            case "中雪-大雪":
            case "雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":
            case "雨夹雪":
            case "大雪-暴雪":
            case "阵雨夹雪":
            case "雨雪天气":
            case "小雪-中雪":
                setWeather(R.drawable.xue);
                break;
            case "阴":
            case "多云":
                lottieAnimationView.setAnimation(R.raw.yintian);
                lottieAnimationView.setImageAssetsFolder("yintian/");
                break;
            case "雾":
            case "大雾":
            case "浓雾":
            case "强浓雾":
            case "特强浓雾":
                lottieAnimationView.setAnimation(R.raw.dawu);
                lottieAnimationView.setImageAssetsFolder("dawu/");
                break;
            case "霾":
            case "浮沉":
            case "中度霾":
            case "严重霾":
            case "重度霾":
                lottieAnimationView.setAnimation(R.raw.wumai);
                lottieAnimationView.setImageAssetsFolder("wumai/");
                break;
            case "强风/劲风":
            case "大风":
            case "飓风":
            case "疾风":
            case "烈风":
            case "风暴":
            case "热带风暴":
                lottieAnimationView.setAnimation(R.raw.dafeng);
                lottieAnimationView.setImageAssetsFolder("dafeng/");
                break;
            case "暴雨-大暴雨":
            case "大暴雨-特大暴雨":
            case "大暴雨":
            case "特大暴雨":
            case "雷阵雨并伴有冰雹":
            case "暴雨":
            case "强阵雨":
            case "雷阵雨":
            case "大雨-暴雨":
            case "强雷阵雨":
                setWeather(R.drawable.leibaoyu);
                break;
            case "冻雨":
            case "小雨":
            case "小雨-中雨":
                setWeather(R.drawable.xiaoyu);
                break;
            default:
                rlWeather.removeAllViews();
                rlWeather.setVisibility(View.GONE);
                break;
        }
        // The Lottie view is added to rlWeather and played in every case. In the GIF and default
        // cases it has no animation set, and rlWeather has been set to GONE.
        lottieAnimationView.loop(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        lottieAnimationView.setLayoutParams(params);
        lottieAnimationView.setScaleType(ImageView.ScaleType.FIT_XY);
        rlWeather.addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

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
     * Passes a levelled-up result from BuildDetailDialogN on to the BuildView.
     */
    public void buildViewColletBuild(String levelUpBuidStr) {
        buildView.colletBuild(levelUpBuidStr);
    }

    /**
     * Town id taken from the first entry of the last successful homeTownBuild response. CreatTown
     * sends it with every create request, and it stays null until getTown has succeeded once.
     */
    String homeTownId;

    // Known building types get a fixed slot location; others keep the one passed in
    public void CreatTown(String townId, String buildingType, String buildingName, String buildingLocation, String buildingConfigId) {
        // Example: "Bank" sends "3" whatever location came in, while an unknown type keeps the
        // argument unchanged.
        String location = buildingLocation;
        // This local shadows the tab field, so the callback below tests the building type, not the
        // selected tab.
        String type = buildingType;
        switch (buildingType) {
            // The Bicycle, MetroStation, Bank, BusStop and NewClearTaxi cases also log an
            // analytics event with the user's id, name and phone before setting the slot, but only
            // when user info is loaded.
            case "Bicycle":
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "build_bicycle_click", map);
                    JSONObject object2 = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "build_bicycle_click", object2);
                }
                location = "0";
                break;
            case "Playground":
                location = "1";
                break;
            case "MetroStation":
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "build_subway_click", map);
                    JSONObject object2 = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "build_subway_click", object2);
                }
                location = "2";
                break;
            case "Bank":
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "build_bank_click", map);
                    JSONObject object2 = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "build_bank_click", object2);
                }
                location = "3";
                break;
            case "ChiefOffice":
                location = "4";
                break;
            case "CarbonCollege":
                location = "5";
                break;
            case "BusStop":
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "build_bus_click", map);
                    JSONObject object2 = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "build_bus_click", object2);
                }
                location = "6";
                break;
            case "SignIn":
                location = "7";
                break;
            case "NewClearTaxi":
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "build_t3_click", map);
                    JSONObject object2 = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "build_t3_click", object2);
                }
                location = "8";
                break;
            default:
                break;
        }
        // The create request carries the homeTownId field, not the townId argument. On success, a
        // ChiefOffice reloads the whole town through getTown, and any other type is added through
        // buildView.creatBuild; getList then refreshes the grid either way. A failed request
        // changes nothing.
        homeViewDelegate.creatTown(homeTownId, type, buildingName, location, buildingConfigId).observe(this, stringHttpResponse -> {
            if (stringHttpResponse.isSuccess()) {
                if (type.equals("ChiefOffice")) {
                    getTown();
                } else {
                    buildView.creatBuild(type);
                }
                getList();
            }
        });

    }

    /**
     * Restyles the three tab labels from type. The selected label is 14sp, fake bold and blue,
     * with its indicator visible. The other two are 12sp, not bold and grey, with their indicators
     * invisible. A type outside 1 to 3 skips the styling but still reloads the grid.
     */
    private void changeBottomView() {
        switch (type) {
            case 1:
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvAll.getPaint().setFakeBoldText(true);
                tvTraffic.getPaint().setFakeBoldText(false);
                tvGame.getPaint().setFakeBoldText(false);
                tvAll.setTextColor(mContext.getResources().getColor(R.color.blue_c72));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTraffic.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGame.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvAll.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvTraffic.getPaint().setFakeBoldText(true);
                tvTraffic.setTextColor(mContext.getResources().getColor(R.color.blue_c72));
                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGame.getPaint().setFakeBoldText(false);
                tvAll.getPaint().setFakeBoldText(false);
                tvGame.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvAll.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                tvTraffic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTraffic.setTextColor(mContext.getResources().getColor(R.color.grey_888888));
                tvTraffic.getPaint().setFakeBoldText(false);
                tvAll.getPaint().setFakeBoldText(false);
                tvGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvGame.getPaint().setFakeBoldText(true);
                tvGame.setTextColor(mContext.getResources().getColor(R.color.blue_c72));
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.VISIBLE);
                break;
        }
        getList();

    }


    /**
     * Hands the progress list to BuildView on success; a failed response makes no call.
     */
    private void getTownProgress() {
        homeViewDelegate.townProgress().observe(this, listHttpResponse -> {
            if (listHttpResponse.isSuccess()) {
                buildView.setProgressList(listHttpResponse.getData());
            }
        });
    }

    /**
     * Empties the current list at once, then on success replaces data with the response list for
     * the selected tab and gives that list to the adapter.
     */
    private void getList() {
        data.clear();
        adapter.notifyDataSetChanged();
        homeViewDelegate.homeTownNewBuild(type).observe(this, listHttpResponse -> {
                    if (listHttpResponse.isSuccess()) {
                        data = listHttpResponse.getData();
                        adapter.setNewInstance(data);
                    }
                }
        );

    }

    /**
     * Loads everything for an existing town: the new-build request, the grid for the current tab,
     * and the built buildings. On success the first entry supplies homeTownId and
     * buildView.townShow draws the full list, so a successful response is expected to hold at
     * least one entry.
     */
    public void getTown() {
        getNewBuild();
        getList();
        homeViewDelegate.homeTownBuild().observe(this, listHttpResponse -> {
            if (listHttpResponse.isSuccess()) {
                homeTownId = listHttpResponse.getData().get(0).getTownId();
                buildView.townShow(listHttpResponse.getData());
            }
        });
    }

    /**
     * The observer only reads isSuccess and changes no field or view.
     */
    private void getNewBuild() {
        homeViewDelegate.homeTownNewBuild().observe(this, listHttpResponse -> listHttpResponse.isSuccess());
    }


}
