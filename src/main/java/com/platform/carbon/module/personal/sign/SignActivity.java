/*
 * Drives a daily fortune-stick sign-in screen: it loads the server date, the last seven days of
 * sign-in records, make-up card count, fragment balance and exchange items through two ViewModel
 * delegates, then renders a week strip, a month calendar and a result card for the selected day.
 * Tapping today's button plays a Lottie animation and then submits the sign-in; tapping an
 * unsigned past day can spend a make-up card instead. Every successful sign-in or exchange
 * triggers the relevant loaders again, so the screen redraws from fresh server data. The shared
 * field today, set by getTime, is the anchor for the week list, where index 6 is always today.
 */
package com.platform.carbon.module.personal.sign;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.newki.round_circle_layout.RoundCircleRelativeLayout;
import com.platform.carbon.R;
import com.platform.carbon.adapter.SignExchangeAdapter;
import com.platform.carbon.adapter.SignVipExchangeAdapter;
import com.platform.carbon.adapter.SignWeekAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.sign.SignBean;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.dialog.ChangeFragDialog;
import com.platform.carbon.dialog.ChangeFragResultDialog;
import com.platform.carbon.dialog.SignRuleDialog;
import com.platform.carbon.dialog.SignTxtDialog;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.personal.logic.SignExtraInfoViewDelegate;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.personal.vip.OpenVipActivity;
import com.platform.carbon.view.SignTextView;
import com.platform.carbon.view.calendar.CalendarUtils;
import com.platform.carbon.view.calendar.CheckInCalendarView;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {

    private RelativeLayout rlAnim;
    private RelativeLayout rl_anim_parent;
    private TextView mTvDate;
    private ImageView mIvIcon1;
    private TextView mTvCardNum;
    private TextView mTvUseNum;
    private TextView mTvMonthGet;
    private TextView mTvHistory;
    private ImageView mIvLeft;
    private RelativeLayout mLlTitle;
    private RecyclerView mRcExchange;
    private RelativeLayout rlCardTop;
    private TextView mTvRule;
    private RelativeLayout rlBuqian;
    private LinearLayout mLlSignResult;
    private RoundCircleRelativeLayout mLlOpenVip;
    private LinearLayout mLlBgCalendar;
    private ImageView mImgBg;
    private TextView mTvTime;
    private SignTextView mTvBigJi;
    private SignTextView mTvJi;
    private TextView mTvSignDays;
    private View mIvUpDown;
    private ImageView mIvGetSign;
    CheckInCalendarView checkInCalendarView;
    private SignTextView mTvCardLeft;
    private SignTextView mTvCardRight;
    private LinearLayout mLlSignResultParent;
    private View ivUpDown;
    private NestedScrollView scroll_view;
    private ImageView ivSignLeftJi;
    private TextView tvSignLeftJi;
    private ImageView mIvSign;
    private RecyclerView mRcExchange2;
    private RecyclerView mTvWeek;
    /**
     * Ordinary exchange items: entries with a prize type that are not restricted to members;
     * filled by getExchangeList and indexed by adapter position in the click handler.
     */
    List<SignGetBean> listExchange1 = new ArrayList<>();
    /**
     * Make-up card count from the last successful getSignCards; the week-strip click handler only
     * offers a make-up sign-in when this is above zero.
     */
    int cardNum;
    /**
     * Lottery items (null prize type) plus member-only exchange items, shown by the VIP adapter
     * and indexed by its adapter position.
     */
    List<SignGetBean> listExchange2 = new ArrayList<>();
    /**
     * Whether the month calendar is expanded; flipped by the arrow and applied by setDownUpView.
     */
    boolean isUp;
    List<SignBean> list = new ArrayList<>();
    /**
     * Seven SignBean entries, oldest first, so index 6 is today; placeholders from initWeek are
     * replaced by server records with the same signDate.
     */
    List<SignBean> listWeek = new ArrayList<>();

    private UserExtraInfoViewDelegate viewDelegate;

    SignExtraInfoViewDelegate signExtraInfoViewDelegate;
    /**
     * Server date as yyyy-MM-dd, written by getTime; showAnim and getSignIn compare against it, so
     * it must be loaded before the sign button is used.
     */
    String today = "";

    SignVipExchangeAdapter signVipExchangeAdapter;
    SignExchangeAdapter signExchangeAdapter;
    SignWeekAdapter signWeekAdapter;
    /**
     * Defaults to false and only changes when the membership query answers with success or code
     * "11".
     */
    private boolean isVip;


    /**
     * Lays out under a transparent status bar with dark status icons, binds the views and records
     * a page-view analytics event; data loading happens in onResume through getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        initView();
        JSONObject json = new JSONObject();
        ZhugeSDK.getInstance().track(mContext, "每日求签_PV", json);

    }

    /**
     * Looks up every view once and links the scroll offset to the title bar's opacity and
     * status-bar icon colour.
     */
    @Override
    public void initView() {
        super.initView();
        mLlTitle = findViewById(R.id.ll_title);
        rlAnim = findViewById(R.id.rl_anim);
        rlBuqian = findViewById(R.id.rl_buqian);
        rlCardTop = findViewById(R.id.rl_card_top);
        mIvLeft = findViewById(R.id.iv_left);
        mTvRule = findViewById(R.id.tv_rule);
        ivUpDown = findViewById(R.id.iv_up_down);
        mIvSign = findViewById(R.id.iv_sign);
        mLlOpenVip = findViewById(R.id.ll_open_vip);
        mLlBgCalendar = findViewById(R.id.ll_bg_calendar);
        mTvDate = findViewById(R.id.tv_date);
        mIvIcon1 = findViewById(R.id.iv_icon1);
        mTvCardNum = findViewById(R.id.tv_card_num);
        mTvWeek = findViewById(R.id.tv_week);
        mTvUseNum = findViewById(R.id.tv_use_num);
        mTvMonthGet = findViewById(R.id.tv_month_get);
        mTvHistory = findViewById(R.id.tv_history);
        mRcExchange = findViewById(R.id.rc_exchange);
        mRcExchange2 = findViewById(R.id.rc_exchange_2);
        rl_anim_parent = findViewById(R.id.rl_anim_parent);
        mLlSignResult = findViewById(R.id.ll_sign_result);
        mLlSignResultParent = findViewById(R.id.ll_sign_result_parent);
        mImgBg = findViewById(R.id.img_bg);
        mTvTime = findViewById(R.id.tv_time);
        mTvBigJi = findViewById(R.id.tv_big_ji);
        mTvJi = findViewById(R.id.tv_ji);
        mTvSignDays = findViewById(R.id.tv_sign_days);
        mIvUpDown = findViewById(R.id.iv_up_down);
        mIvGetSign = findViewById(R.id.iv_get_sign);
        checkInCalendarView = findViewById(R.id.calendar_view);
        mTvCardLeft = findViewById(R.id.tv_card_left);
        mTvCardRight = findViewById(R.id.tv_card_right);
        scroll_view = findViewById(R.id.scroll_view);
        ivSignLeftJi = findViewById(R.id.iv_sign_left_ji);
        tvSignLeftJi = findViewById(R.id.tv_sign_left_ji);

        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Opacity grows linearly over the first 300 px of scroll and then stays at 1; for
                // scrollY 150 alpha is 0.5, giving background alpha 127 and, since 0.5 is not
                // above 0.5, light icons stay off.
                float alpha = Math.min(1f, (float) scrollY / 300);
                mLlTitle.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                if (Build.VERSION.SDK_INT >= 23) {
                    int ui = v.getSystemUiVisibility();
                    if (alpha > 0.5f) { //修改状态栏字体颜色，因为状态栏背景色为白色所以要修改字体颜色
                        ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        ui &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }

                    v.setSystemUiVisibility(ui);

                }
            }
        });

    }

    /**
     * Gets the two delegates, then wires every click handler and the three adapters; the handlers
     * read the field lists, so they see whatever the latest loader call stored.
     */
    @Override
    public void initData() {
        super.initData();
        // The delegates are scoped to this activity, so repeated calls return the same instances
        // for the activity's lifetime.
        signExtraInfoViewDelegate = ViewModelProviders.of(this).get(SignExtraInfoViewDelegate.class);
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        mTvDate.setText(CalendarUtils.getMonthYearString(checkInCalendarView.currentMonth));

        mIvLeft.setOnClickListener(view -> {
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "每日求签_返回_点击", json);
            finish();
        });

        mTvDate.setOnClickListener(view -> {
            checkInCalendarView.showYearMonthDialog(new CheckInCalendarView.MonthSelect() {
                @Override
                public void onMonthSelect(int yearUser, int monthUser) {
                    // Builds a month string such as year plus "-3" for March; the lenient parser
                    // accepts the single-digit month, and the result is reformatted as a Chinese
                    // year-month title.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
                    Date date = null;
                    String str = yearUser + "-" + monthUser;
                    try {
                        date = df.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy年M月");
                    mTvDate.setText(df1.format(date));
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Moves to the first day of the chosen month so the record query starts at
                    // yyyy-MM-01.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                    String startDate = df2.format(c.getTime());
                    changeSignList(startDate, yearUser, monthUser);
                }
            });
        });

        mTvHistory.setOnClickListener(view -> {
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "每日求签_福运碎片_获取历史_点击", json);
            startActivity(new Intent(mContext, HistoryActivity.class));
        });

        rlBuqian.setOnClickListener(view -> {
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "每日求签_我的补签卡_点击", json);
            startActivity(new Intent(mContext, SignCardActivity.class));
        });

        ivUpDown.setOnClickListener(view -> {
            isUp = !isUp;
            setDownUpView();
        });

        mIvGetSign.setOnClickListener(view -> {
            showAnim(rlAnim);
        });

        // Seven columns, one row for the week strip that initWeek fills with seven dates.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        mTvWeek.setLayoutManager(gridLayoutManager);

        mRcExchange.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRcExchange2.setLayoutManager(new GridLayoutManager(mContext, 2));
        signExchangeAdapter = new SignExchangeAdapter(mContext);
        // Both button ids are registered so the child-click listener receives taps on either the
        // exchange button or the exhausted marker.
        signExchangeAdapter.addChildClickViewIds(R.id.tv_pay);
        signExchangeAdapter.addChildClickViewIds(R.id.tv_over);

        signVipExchangeAdapter = new SignVipExchangeAdapter(mContext);
        signVipExchangeAdapter.addChildClickViewIds(R.id.tv_pay);
        signVipExchangeAdapter.addChildClickViewIds(R.id.tv_over);

        mRcExchange.setAdapter(signExchangeAdapter);
        mRcExchange2.setAdapter(signVipExchangeAdapter);

        signWeekAdapter = new SignWeekAdapter(mContext);
        mTvWeek.setAdapter(signWeekAdapter);

        // Handles the ordinary exchange grid: position 0 and other positions send different
        // analytics events, then a confirm dialog exchanges the item with result type 1.
        signExchangeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_pay:
                        if (position == 0) {
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "每日求签_碎片兑换_兑换1", json);
                        } else {
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "每日求签_碎片兑换_兑换2", json);
                        }
                        new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                            @Override
                            public void onClick(int content) {
                                // Type 1 makes changeRwd show the result dialog instead of the
                                // prize-name toast.
                                changeRwd(listExchange1.get(position).getId(), 1);
                            }
                        }, String.format("是否消耗%s碎片兑换?", listExchange1.get(position).getAmount()), "").show();

                        break;
                    case R.id.tv_over:
                        // The toast only appears when no exchanges remain; otherwise the tap does
                        // nothing.
                        if (listExchange1.get(position).getResidueAmount() == 0) {
                            ToastUtils.showShort("无可兑换次数");
                        }
                        break;

                }
            }
        });

        // Handles the lottery and member grid, where listExchange2 mixes both kinds and prize type
        // tells them apart.
        signVipExchangeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_pay:
                        // Null prize type marks a lottery item: the draw is confirmed and sent
                        // with type 0 so the toast names the won prize.
                        if (listExchange2.get(position).getPrizeType() == null) {
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "每日求签_碎片抽奖_点击", json);
                            new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    changeRwd(listExchange2.get(position).getId(), 0);
                                }
                            }, String.format("是否消耗%s碎片进行抽奖?", listExchange2.get(position).getAmount()), "").show();
                        } else {
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "每日求签_会员专属兑换_点击", json);
                            // Members get the normal exchange confirm; non-members get a dialog
                            // whose button opens the membership screen.
                            if (isVip) {
                                new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                                    @Override
                                    public void onClick(int content) {
                                        changeRwd(listExchange2.get(position).getId(), 1);
                                    }
                                }, String.format("是否消耗%s碎片兑换?", listExchange2.get(position).getAmount()), "").show();
                            } else {
                                new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                                    @Override
                                    public void onClick(int content) {
                                        mContext.startActivity(new Intent(mContext, OpenVipActivity.class));
                                    }
                                }, "该权益仅限省钱会员兑换", "成为会员").show();
                            }

                        }
                        break;
                    case R.id.tv_over:
                        ToastUtils.showShort("无可兑换次数");
                        break;

                }
            }
        });

        // Week-strip taps: index 6 is today and always just shows its card; past days either show
        // their record, offer a make-up sign-in, or show the empty card.
        signWeekAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (position != 6) {
                    // A non-empty createTime is how the code tells a signed day from an initWeek
                    // placeholder.
                    if ((listWeek.get(position).getCreateTime() != null && listWeek.get(position).getCreateTime().length() != 0)) {
                        changeBottomView(listWeek.get(position), position);
                    } else {
                        // With cards left, confirming calls getSignIn with that day's date and its
                        // strip position so the strip reloads on the same day.
                        if (cardNum > 0) {
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "每日求签_签到区域_立即补签_点击", json);
                            new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    getSignIn(listWeek.get(position).getSignDate(), position);
                                }
                            }, "是否消耗一张补签卡进行补签?", "").show();
                        } else {
                            changeBottomView(listWeek.get(position), position);

                        }
                    }
                } else {
                    changeBottomView(listWeek.get(position), position);

                }
            }
        });

        // Any other failure code leaves isVip at its previous value.
        viewDelegate.memState().observe(this, response -> {
            if (response.isSuccess()) {
                isVip = true;
            } else if (response.getCode().equals("11")) {
                isVip = false;
            }
        });

        mTvRule.setOnClickListener(view -> {
            new SignRuleDialog(mContext).show();
        });


    }


    /**
     * Shows the animation overlay and, when it finishes, signs in for today at strip position 6;
     * the title is first reset to today's month.
     */
    public void showAnim(RelativeLayout view) {
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Relies on today having been filled by getTime.
            date = df.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy年M月");
        mTvDate.setText(df1.format(date));


        JSONObject json = new JSONObject();
        ZhugeSDK.getInstance().track(mContext, "每日求签_签到区域_立即签到_点击", json);

        rl_anim_parent.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // The previous animation view is removed; a fresh one is created and added to the overlay
        // on each call and then kept in the field.
        if (lottieAnimationView != null) {
            view.removeView(lottieAnimationView);
        }
        lottieAnimationView = new LottieAnimationView(mContext);
        lottieAnimationView.setSpeed(1.f);
        lottieAnimationView.setAnimation(R.raw.sign);
        // Without looping, onAnimationEnd fires once per play, which is what triggers the sign-in.
        lottieAnimationView.loop(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, BannerUtils.dp2px(20.f));
        lottieAnimationView.setLayoutParams(layoutParams);
        view.addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Hides the overlay before the request so the result card is visible when the response
            // redraws it.
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
                rl_anim_parent.setVisibility(View.GONE);
                getSignIn(today, 6);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Reloads everything on each resume, so returning from the card or history screens shows
     * updated counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Starts five independent requests; only getTime leads to the week list, because the week
     * needs the server date first.
     */
    private void getData() {
        getSignDays();
        getSignCards();
        getSignFrag();

        getExchangeList();
        getTime();
    }

    /**
     * Card style chosen as Math.random() * 3 truncated, so 0, 1 or 2; shared by changeBottomView
     * and getSignIn and passed to SignTxtDialog.
     */
    int type;

    /**
     * Renders the result card for one day and rebinds the card's click handlers to that day's
     * data, replacing handlers bound for an earlier day.
     */
    private void changeBottomView(SignBean data, int position) {
        // Math.random() is below 1, so for example 0.7 * 3 = 2.1 truncates to 2.
        type = (int) (Math.random() * 3);
        if (data.getCreateTime() != null && data.getCreateTime().length() > 0) {
            mTvTime.setVisibility(View.VISIBLE);
            // The detail dialog opens only for regular draws; make-up records, whose name contains
            // "补签", open nothing.
            mIvGetSign.setOnClickListener(view -> {
                if (!data.getSignName().contains("补签")) {
                    // The flag is true except for today's record when its share flag is false;
                    // position 6 with shareFlag false gives false, any other position gives true.
                    SignTxtDialog dialog = new SignTxtDialog(mContext, type, data, !(position == 6 && !data.getShareFlag()), new SignTxtDialog.ShareInterface() {
                        @Override
                        public void onshare() {

                        }
                    });
                    dialog.show();

                }
            });
            mLlSignResultParent.setOnClickListener(view -> {
                if (!data.getSignName().contains("补签")) {
                    SignTxtDialog dialog = new SignTxtDialog(mContext, type, data, !(position == 6 && !data.getShareFlag()), new SignTxtDialog.ShareInterface() {
                        @Override
                        public void onshare() {

                        }
                    });
                    dialog.show();

                }
            });

            switch (type) {
                case 0:
                    mImgBg.setBackgroundResource(R.mipmap.bg_bg_img1);
                    break;
                case 1:
                    mImgBg.setBackgroundResource(R.mipmap.bg_bg_img2);
                    break;
                case 2:
                    mImgBg.setBackgroundResource(R.mipmap.bg_bg_img3);
                    break;
                case 3:
                    mImgBg.setBackgroundResource(R.mipmap.bg_bg_img4);
                    break;
            }
            // The verse text is expected as two comma-separated halves, one per side of the card.
            String[] split = data.getShi().split(",");
            mTvCardLeft.setText(split[0]);
            mTvCardRight.setText(split[1]);
            ivSignLeftJi.setVisibility(View.GONE);
            tvSignLeftJi.setVisibility(View.VISIBLE);
            tvSignLeftJi.setText(data.getSignType());

            mLlSignResult.setVisibility(View.VISIBLE);
            mIvSign.setVisibility(View.GONE);
            mTvJi.setText(data.getSignName());
            mTvTime.setText(data.getGanZhiDate());
            // Make-up records use the make-up button, the "补" glyph and the default colours; other
            // records are styled by signType.
            if (data.getSignName().contains("补签")) {
                mIvGetSign.setBackgroundResource(R.mipmap.iv_get_sign_bu);
                mTvBigJi.setText("补");
                mTvCardRight.setTextColor(getResources().getColor(R.color.tv_030B));
                mTvCardLeft.setTextColor(getResources().getColor(R.color.tv_030B));
                mTvTime.setTextColor(getResources().getColor(R.color.tv_ca89));
                rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top1);
            } else {
                mIvGetSign.setBackgroundResource(R.mipmap.iv_get_sign_ji);

                // "上上吉" and "平平" get their own glyph, colours and header; every other type falls
                // back to the "吉" styling.
                if ("上上吉".equals(data.getSignType())) {
                    mTvBigJi.setText("乾");
                    mTvCardRight.setTextColor(getResources().getColor(R.color.tv_552b));
                    mTvCardLeft.setTextColor(getResources().getColor(R.color.tv_552b));
                    mTvTime.setTextColor(getResources().getColor(R.color.tv_552b));
                    rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top2);

                } else if ("平平".equals(data.getSignType())) {
                    mTvBigJi.setText("平");
                    mTvCardRight.setTextColor(getResources().getColor(R.color.tv_552b));
                    mTvCardLeft.setTextColor(getResources().getColor(R.color.tv_552b));
                    mTvTime.setTextColor(getResources().getColor(R.color.tv_552b));
                    rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top_0);
                } else {
                    rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top1);

                    mTvBigJi.setText("吉");
                    mTvCardRight.setTextColor(getResources().getColor(R.color.tv_030B));
                    mTvCardLeft.setTextColor(getResources().getColor(R.color.tv_030B));
                    mTvTime.setTextColor(getResources().getColor(R.color.tv_ca89));
                }

            }

        } else {
            // Today without a record shows the draw button, bound to start the animation.
            if (position == 6) {
                mLlSignResult.setVisibility(View.GONE);
                mIvSign.setVisibility(View.VISIBLE);
                mIvGetSign.setBackgroundResource(R.mipmap.bg_sign_btn);
                mIvGetSign.setOnClickListener(view -> showAnim(rlAnim));
            } else {
                // A past day without a record shows a fixed placeholder verse with "无" as the
                // result.
                mTvCardLeft.setText("心澄碧海现");
                mTvCardRight.setText("万物共阳春");
                ivSignLeftJi.setVisibility(View.VISIBLE);
                tvSignLeftJi.setVisibility(View.GONE);
                mTvTime.setVisibility(View.GONE);
                mLlSignResult.setVisibility(View.VISIBLE);
                mIvSign.setVisibility(View.GONE);
                mTvJi.setText("无");
                mTvBigJi.setText("无");
                rlCardTop.setBackgroundResource(R.mipmap.ic_sign_dialog_top3);

                mIvGetSign.setBackgroundResource(R.mipmap.iv_get_sign_no);
                mTvCardRight.setTextColor(getResources().getColor(R.color.tv_030B));
                mTvCardLeft.setTextColor(getResources().getColor(R.color.tv_030B));

                // Empty handlers replace any handlers from a previously shown record, so tapping
                // this card opens nothing.
                mIvGetSign.setOnClickListener(view -> {

                });

                mLlSignResultParent.setOnClickListener(view -> {

                });

            }

        }
    }

    /**
     * Loads records from the first of the chosen month, moves the calendar to that month, then
     * resets the card to today.
     */
    private void changeSignList(String startDate, int yearUser, int monthUser) {

        signExtraInfoViewDelegate.signRecord(startDate).observe(this, response -> {
            if (response.isSuccess()) {
                checkInCalendarView.gotoYearMonth(yearUser, monthUser, response.getData());
                // The card always returns to today's entry, whatever day was selected before.
                changeBottomView(listWeek.get(6), 6);
            }
        });
    }

    LottieAnimationView lottieAnimationView;

    /**
     * Rebuilds the week strip from the seven days ending at today, refreshes the calendar with the
     * same records, then shows the card for strip position pos.
     */
    private void getSignList(String today, int pos) {
        signExtraInfoViewDelegate.signRecord(today).observe(this, response -> {
            if (response.isSuccess()) {
                // Clearing first is needed because initWeek appends.
                listWeek.clear();
                initWeek(today);
                int size = listWeek.size();
                for (int i = 0; i < size; i++) {
                    SignBean item = listWeek.get(i);
                    // Each placeholder is swapped for the server record whose signDate matches
                    // exactly; unmatched days keep their date-only placeholder.
                    for (int j = 0; j < response.getData().size(); j++) {
                        SignBean sub = response.getData().get(j);
                        if (sub.getSignDate().equals(item.getSignDate())) {
                            listWeek.set(i, sub);
                        }
                    }

                }
                // The same list instance is handed to the adapter, so later changes to listWeek
                // are what the adapter shows.
                signWeekAdapter.setNewData(listWeek);
                signWeekAdapter.notifyDataSetChanged();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = df.parse(today);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Points the calendar at the month containing the given day before redrawing
                    // it with the records.
                    checkInCalendarView.currentMonth = calendar;
                    checkInCalendarView.updateCalendar(response.getData());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // pos is 6 after the initial load or today's sign-in, and the tapped position
                // after a make-up sign-in.
                changeBottomView(listWeek.get(pos), pos);
            }
        });

    }

    /**
     * Switches the arrow icon, the background length and the calendar's visibility together
     * according to isUp.
     */
    private void setDownUpView() {
        if (isUp) {
            ivUpDown.setBackgroundResource(R.mipmap.ic_up_calendar_view);
            mLlBgCalendar.setBackgroundResource(R.mipmap.bg_sign_calendar_long);
            checkInCalendarView.setVisibility(View.VISIBLE);
        } else {
            ivUpDown.setBackgroundResource(R.mipmap.ic_down_calendar_view);
            mLlBgCalendar.setBackgroundResource(R.mipmap.bg_sign_calendar_short);
            checkInCalendarView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the consecutive sign-in day count as returned; a failed request leaves the previous
     * text.
     */
    private void getSignDays() {
        signExtraInfoViewDelegate.signDays().observe(this, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                mTvSignDays.setText(String.format("已连续签到%s天", stringApiResponse.getData()));
            }
        });
    }

    /**
     * Stores the card count and passes it to the week adapter as well as the label.
     */
    private void getSignCards() {
        signExtraInfoViewDelegate.cardNum().observe(this, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                // The response data is a numeric string, parsed here.
                cardNum = Integer.valueOf(stringApiResponse.getData());
                mTvCardNum.setText(String.format("补签卡X%s", stringApiResponse.getData()));
                signWeekAdapter.cardNum(Integer.valueOf(stringApiResponse.getData()));
                signWeekAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows usable and total fragments; a failed call or null data shows zero for both.
     */
    private void getSignFrag() {
        signExtraInfoViewDelegate.signInfo().observe(this, signInfoBeanApiResponse -> {
            if (signInfoBeanApiResponse.isSuccess() && signInfoBeanApiResponse.getData() != null) {
                mTvUseNum.setText(signInfoBeanApiResponse.getData().getUsableProp() + "个");
                mTvMonthGet.setText(signInfoBeanApiResponse.getData().getTotalProp() + "个");
            } else {
                mTvUseNum.setText("0个");
                mTvMonthGet.setText("0个");
            }
        });
    }

    /**
     * Splits the reward list into the two grids and replaces both adapters' data.
     */
    private void getExchangeList() {
        signExtraInfoViewDelegate.signReward().observe(this, listApiResponse -> {
            if (listApiResponse.isSuccess()) {
                listExchange2.clear();
                listExchange1.clear();
                for (int i = 0; i < listApiResponse.getData().size(); i++) {
                    SignGetBean prizeBean = listApiResponse.getData().get(i);
                    // Null prize type goes to the second grid as a lottery item; a "qtx_member"
                    // restriction also goes there; everything else is an ordinary exchange.
                    if (prizeBean.getPrizeType() == null) {
                        listExchange2.add(prizeBean);
                    } else {
                        // Each link in the chain is null-checked so items without params or a
                        // restriction fall to the ordinary list.
                        if (prizeBean.getPrizeParamObj() != null && prizeBean.getPrizeParamObj().getRestrict() != null
                                && prizeBean.getPrizeParamObj().getRestrict().equals("qtx_member")) {
                            listExchange2.add(prizeBean);
                        } else {
                            listExchange1.add(prizeBean);
                        }
                    }

                }
                signExchangeAdapter.setNewData(listExchange1);
                signVipExchangeAdapter.setNewData(listExchange2);
                signExchangeAdapter.notifyDataSetChanged();
                signVipExchangeAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Exchanges or draws the reward with the given id; type 0 toasts the prize name, any other
     * type shows the result dialog, and on failure the server message is shown.
     */
    private void changeRwd(String id, int type) {
        signExtraInfoViewDelegate.signExchange(id).observe(this, Response -> {
            if (Response.isSuccess()) {
                if (type == 0) {
                    ToastUtils.showLong("恭喜你！获得" + Response.getData().getName());
                } else
                    new ChangeFragResultDialog(mContext).show();
                // Reloads the fragment balance and the item list so remaining counts and prices
                // reflect the exchange.
                getSignFrag();
                getExchangeList();
            } else {
                ToastUtils.showShort(Response.getMessage());
            }
        });
    }

    /**
     * Submits a sign-in for the given date; it is today's sign-in when the date equals the field
     * today, otherwise a make-up for a past day.
     */
    private void getSignIn(String today, int pos) {
        // Drawn before the request, so the dialog and the background below use the same value.
        type = (int) (Math.random() * 3);

        signExtraInfoViewDelegate.signIn(today).observe(this, response -> {
            if (response.isSuccess()) {
                getSignCards();
                getSignFrag();
                getSignDays();
                // The parameter shadows the field, so the outer today is used to rebuild the week
                // around the current day, while pos keeps the card on the signed day.
                getSignList(SignActivity.this.today, pos);
                // Only today's sign-in opens the result dialog; a make-up shows a toast with the
                // fragments gained.
                if (today.equals(SignActivity.this.today)) {

                    SignTxtDialog dialog = new SignTxtDialog(mContext, type, response.getData(), response.getData().getShareFlag(), new SignTxtDialog.ShareInterface() {
                        @Override
                        public void onshare() {

                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.showShort("补签成功 碎片+" + response.getData().getPropCount());
                }
                // Maps type 0, 1, 2 to the second, third and fourth background images.
                switch (type) {
                    case 0:
                        mImgBg.setBackgroundResource(R.mipmap.bg_bg_img2);
                        break;
                    case 1:
                        mImgBg.setBackgroundResource(R.mipmap.bg_bg_img3);
                        break;
                    case 2:
                        mImgBg.setBackgroundResource(R.mipmap.bg_bg_img4);
                        break;
                }

            }
        });
    }


    /**
     * Fetches the server time in milliseconds, turns it into a local yyyy-MM-dd date, and loads
     * the week from it with today selected.
     */
    private void getTime() {
        viewDelegate.commonTime().observe(this, stringApiResponse -> {
            if (stringApiResponse.isSuccess()) {
                // The data is a millisecond timestamp as a string, so the date follows the server
                // clock rather than the device clock.
                long aLong = Long.parseLong(stringApiResponse.getData());
                Date date = new Date(aLong);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                today = df.format(date);

                getSignList(today, 6);


            }
        });

    }

    // Fills listWeek with the seven days ending on the given date, oldest first
    private void initWeek(String startDate) {
        // The java.time loop runs only on API 26 and above; older devices use Calendar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate initialDate = LocalDate.parse(startDate);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // Counts down from 6 to 0, so for a day D it appends D-6 first and D itself last, at
            // index 6.
            int i = 6;
            do {
                LocalDate previousDay = initialDate.minusDays(i);
                String format = previousDay.format(formatter);
                SignBean data = new SignBean();
                data.setSignDate(format);
                listWeek.add(data);
                i--;
            } while (i >= 0);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date initialDate = df.parse(startDate);
                for (int i = 6; i >= 0; i--) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(initialDate);
                    calendar.add(Calendar.DAY_OF_MONTH, -i);
                    SignBean data = new SignBean();
                    data.setSignDate(df.format(calendar.getTime()));
                    listWeek.add(data);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
