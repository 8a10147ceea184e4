/*
 * Feeds CalendarDay cells to a RecyclerView. It inflates one item layout per cell and binds each
 * current-month day's number, today highlight and check-in mark. The day list is replaced
 * wholesale through setDays, and the selection through setSelectedDate; both trigger a full
 * rebind. Tapping a current-month cell first stores its date as selected, which rebinds every
 * cell, then reports the date to the listener. Cells outside the month are hidden and lose their
 * click handler.
 */
package com.platform.carbon.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setDays is called; setDays keeps the caller's
     * list object itself.
     */
    private List<CalendarDay> days = new ArrayList<>();
    private OnDateSelectedListener listener;
    private Calendar selectedDate; // 记录当前选中日期

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);
    }

    /**
     * The selection starts as the current moment; the listener may be null, in which case taps
     * only change the selection.
     */
    public CalendarAdapter(OnDateSelectedListener listener) {
        this.listener = listener;
        this.selectedDate = Calendar.getInstance(); // 初始化为当前日期
    }

    /**
     * 设置数据并刷新
     */
    public void setDays(List<CalendarDay> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    /**
     * 设置选中日期
     */
    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
        notifyDataSetChanged(); // 立即刷新界面
    }

    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DayViewHolder holder, int position) {
        // position indexes days directly, so binding relies on getItemCount reading the same list.
        final CalendarDay day = days.get(position);
        Context context = holder.itemView.getContext();

        if (day.isCurrentMonth()) {
            // 绑定数据到视图
            holder.bind(day, selectedDate);

            // 设置点击事件
            holder.itemView.setOnClickListener(v -> {
                // Selection is stored before the listener runs, so the listener already sees the
                // new state; this call also rebinds every cell.
                setSelectedDate(day.getDate()); // 点击时更新选中日期
                if (listener != null) {
                    listener.onDateSelected(day.getDate());
                }
            });

            // 设置可见性
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            // 非本月日期：隐藏并清除点击事件
            holder.itemView.setVisibility(View.GONE);
            // Cleared because a recycled holder keeps the handler it got for the day it showed
            // last.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDay;
        private View statusIndicator;
        private View dayContainer;
        private FrameLayout flParent;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            statusIndicator = itemView.findViewById(R.id.statusIndicator);
            dayContainer = itemView.findViewById(R.id.dayContainer);
            flParent = itemView.findViewById(R.id.fl_parent);
        }

        /**
         * 绑定数据并处理状态
         */
        public void bind(CalendarDay day, Calendar selectedDate) {
            // 设置日期数字
            tvDay.setText(String.valueOf(day.getDay()));

            // 处理今天高亮
            if (day.isToday()) {
                // Today gets a filled background; the mark shows only for NORMAL status, and
                // otherwise the indicator is GONE here but INVISIBLE on other days, which keeps
                // its space.
                if (day.getCheckInStatus() == CheckInStatus.NORMAL) {
                    statusIndicator.setBackgroundResource(R.mipmap.ic_sign_log2);
                    statusIndicator.setVisibility(View.VISIBLE);
                }else {
                    statusIndicator.setVisibility(View.GONE);
                }
                tvDay.setTextColor(ContextCompat.getColor(itemView.getContext() , R.color.white)); // 今天的数字为白色
                dayContainer.setBackgroundResource(R.drawable.shape_7corner_9630);
            } else {
                if (day.getCheckInStatus() == CheckInStatus.NORMAL) {
                    statusIndicator.setVisibility(View.VISIBLE);
                    statusIndicator.setBackgroundResource(R.mipmap.ic_sign_log2);
                }else {
                    statusIndicator.setVisibility(View.INVISIBLE);
                }
                tvDay.setTextColor(ContextCompat.getColor(itemView.getContext() , R.color.day_text));
                // Needed because a recycled holder may last have shown today's background.
                dayContainer.setBackgroundResource(0); // 清除背景
            }
        }

        /**
         * 判断两个日期是否为同一天
         */
        private boolean isSameDay(Calendar cal1, Calendar cal2) {
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
    }
}
