/*
 * Custom LinearLayout that shows one month of check-in days in a seven-column RecyclerView grid
 * and offers a year-month picker dialog. The shown month lives in currentMonth. gotoYearMonth
 * moves it and, like updateCalendar, rebuilds the day list from sign records through CalendarUtils
 * and hands it to the adapter. Nothing is shown until one of those two is called. Date taps flow
 * from the adapter to the listener given to setOnDateSelectedListener. The picker reports its
 * choice to a MonthSelect callback rather than changing the view itself.
 */
package com.platform.carbon.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignBean;

import java.util.Calendar;
import java.util.List;

public class CheckInCalendarView extends LinearLayout {
    private RecyclerView rvCalendar;
    /**
     * Public and mutable; the grid is rebuilt from its YEAR and MONTH fields.
     */
    public Calendar currentMonth;
    private CalendarAdapter adapter;
    private CheckInManager checkInManager;

    // 自定义属性
    private int primaryColor;
    private boolean showCheckInButton;

    // 事件回调
    private OnCheckInListener checkInListener;
    private CalendarAdapter.OnDateSelectedListener dateSelectedListener;

    // 年月选择回调接口
    public interface MonthSelect {
        void onMonthSelect(int year , int month);
    }

    public interface OnCheckInListener {
        void onCheckInSuccess();
        void onCheckInFailed(String message);
    }

    public CheckInCalendarView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckInCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckInCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated into this view first, since rvCalendar is looked up among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.check_in_calendar_layout, this, true);

        rvCalendar = findViewById(R.id.rvCalendar);

        // Seven spans give one column per weekday, matching the Sunday-first padding built by
        // CalendarUtils.
        rvCalendar.setLayoutManager(new GridLayoutManager(context, 7));
        currentMonth = Calendar.getInstance();

        checkInManager = new CheckInManager(context);
        // This lambda reads dateSelectedListener at tap time; setOnDateSelectedListener later
        // replaces it in the adapter with the listener itself.
        adapter = new CalendarAdapter(date -> {
            // 调用外部设置的回调
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(date);
            }
        });
        rvCalendar.setAdapter(adapter);

        // 解析自定义属性（主题色、签到按钮可见性）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckInCalendarView);
        try {
            primaryColor = typedArray.getColor(4,
                    getResources().getColor(R.color.primary));
            showCheckInButton = typedArray.getBoolean(6, true);
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }

        applyCustomAttributes();
    }

    /**
     * 显示年月选择对话框
     */
    public void showYearMonthDialog(MonthSelect monthSelect) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择年月");

        // 创建布局
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(32, 32, 32, 32);

        // 年份选择器
        final NumberPicker yearPicker = new NumberPicker(getContext());
        // 月份选择器
        final NumberPicker monthPicker = new NumberPicker(getContext());

        // 设置月份选择器范围和显示值
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        String[] months = new String[]{"1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月"};
        // The label array needs one entry for each value in the 1 to 12 range.
        monthPicker.setDisplayedValues(months);

        // 设置当前年月
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Years run from a fixed minimum up to the current year; both pickers start on the current
        // year and month, with the month raised to at least 6 when the current year is the
        // minimum.
        yearPicker.setMinValue(2025);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentMonth < 6 && currentYear == 2025 ? 2025 : currentYear);
        monthPicker.setValue(currentYear == 2025 ? Math.max(6, currentMonth) : currentMonth);

        // 设置布局参数，使选择器占满宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // Both pickers take equal weight; the margin converts 8 dp to pixels, while the layout
        // padding of 32 is raw pixels.
        layoutParams.setMarginEnd(dpToPx(8));

        LinearLayout.LayoutParams monthLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        monthLayoutParams.weight = 1;
        monthPicker.setLayoutParams(monthLayoutParams);

        yearPicker.setLayoutParams(layoutParams);

        // 添加组件
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        builder.setView(layout);

        builder.setPositiveButton("确定", (dialog, which) -> {
            int year = yearPicker.getValue();
            int month = monthPicker.getValue();
            // The month passed on is one-based, the form gotoYearMonth expects.
            monthSelect.onMonthSelect(year , month);
        });

        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // 调整对话框宽度
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
            layoutParams2.copyFrom(window.getAttributes());
            layoutParams2.width = (int) (getScreenWidth() * 0.9); // 设置为屏幕宽度的90%
            window.setAttributes(layoutParams2);
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Truncates, so 8 dp at density 2.75 becomes 22 px.
        return (int) (dp * density);
    }


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 更新日历显示
     */
    public void updateCalendar(List<SignBean> signBeans) {
        List<CalendarDay> days = CalendarUtils.generateDaysForMonth(currentMonth  , signBeans);
        adapter.setDays(days);
    }

    /**
     * 跳转到指定年月
     */
    public void gotoYearMonth(int year, int month , List<SignBean> signBeans) {
        // Mutates the shared currentMonth in place, then rebuilds the grid; month is one-based, so
        // 1 maps to Calendar index 0.
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        currentMonth.set(Calendar.YEAR, year);
        currentMonth.set(Calendar.MONTH, month - 1);
        updateCalendar(signBeans);
    }

    /**
     * 获取当前显示的年月
     */
    public int[] getCurrentYearMonth() {
        // Month is turned back into one-based form, matching the dialog and gotoYearMonth.
        return new int[]{
                currentMonth.get(Calendar.YEAR),
                currentMonth.get(Calendar.MONTH) + 1
        };
    }

    private void applyCustomAttributes() {
    }

    // 公开方法供外部设置回调
    public void setOnCheckInListener(OnCheckInListener listener) {
        this.checkInListener = listener;
    }

    public void setOnDateSelectedListener(CalendarAdapter.OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
        // Also replaces the adapter's own listener, so taps reach this listener directly instead
        // of through the forwarding lambda.
        this.adapter.setOnDateSelectedListener(listener);
    }
}
