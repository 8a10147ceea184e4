/*
 * View holder for a news row with title, date and image. It formats the date relative to the
 * current year and forwards taps to an OnNewsClickListener. The one-context form supplies a
 * listener that opens the item in the web activity.
 */
package com.platform.carbon.module.news;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.listener.OnNewsClickListener;
import com.platform.clib.utils.TextUtil;
import com.platform.clib.utils.TimeUtils;

import java.util.Calendar;

public class NewsHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle, tvDate;

    private ImageView ivImage;

    /**
     * Current calendar year, taken once when the holder is built. Dates in this year are shown
     * without the year.
     */
    private int year;

    public NewsHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        ivImage = (ImageView) itemView.findViewById(R.id.iv_image);

        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Default binding: a tap on a non-null item starts the web activity, and the cast requires an
     * Activity context.
     */
    public void setDatas(final Context context, final NewsBean newsBean) {
        setDatas(context, newsBean, new OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsBean newsBean) {
                if (newsBean == null) {
                    return;
                }

                WebActivityStartConstructor.start((Activity)context,newsBean);
            }
        });
    }


    public void setDatas(final Context context, final NewsBean newsBean, OnNewsClickListener onClickListener) {
        // A null item clears the recycled row's previous content and click listener, then returns.
        if (newsBean == null) {
            tvTitle.setText(null);
            tvDate.setText(null);
            Glide.with(ivImage).clear(ivImage);
            itemView.setOnClickListener(null);
            return;
        }

        tvTitle.setText(newsBean.getTitle());


        // The thumbnail request shows a rounded placeholder while the full image loads, using the
        // same radius and fallback drawable.
        Glide.with(ivImage).load(newsBean.getImage())
                .apply(GlideOptions.radiusDefaultOptions(context, R.dimen.gap_4dp, R.drawable.ic_collection_no_image))
                .thumbnail(GlideOptions.loadTransform(context, R.dimen.gap_4dp, R.drawable.ic_collection_no_image))
                .into(ivImage);

        StringBuffer sbDate = new StringBuffer();
        // getTime is a string of epoch milliseconds. A non-numeric, non-blank value makes
        // Long.valueOf throw NumberFormatException. Example: when the formatted year of the
        // timestamp equals year, only month and day are shown. A timestamp from an earlier year
        // gets the full year-month-day format.
        if (TextUtil.isNotBlank(newsBean.getTime())) {
            //年份相同则仅显示日期
            if (TextUtil.isEqualNotNull(TimeUtils.millis2String(Long.valueOf(newsBean.getTime()), TimeUtils.FORMAT_Y), year + "")) {
                sbDate.append(TimeUtils.millis2String(Long.valueOf(newsBean.getTime()), TimeUtils.FORMAT_M_D));
            } else {
                sbDate.append(TimeUtils.millis2String(Long.valueOf(newsBean.getTime()), TimeUtils.FORMAT_Y_M_D));
            }
        }

        // A blank time leaves the buffer empty, which clears any date left from the recycled row.
        tvDate.setText(sbDate);

        // A new listener is set on every bind, so a recycled row never opens the item it showed
        // before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNewsClick(newsBean);
                }
            }
        });
    }

}
