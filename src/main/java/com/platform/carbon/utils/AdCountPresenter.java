/*
 * Runs a short verification-code countdown of at most three seconds that can resume after leaving
 * the screen. The constructor loads the saved record for one type from LocalDatabase.
 * registerCountListenter resumes any remaining time, and start runs a CountDownTimer that reports
 * each second to the listener. save and cancel store the remaining seconds under the same type,
 * stamped with elapsedRealtime. count is the state shared by the timer callbacks, save and
 * getCount.
 */
package com.platform.carbon.utils;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.database.dao.IdentifyCodeDao;
import com.platform.carbon.database.entity.IdentifyCodeBean;

import java.util.List;

/**
 * 验证码计时器业务处理
 *
 */
public class AdCountPresenter {

    private IdentifyCodeDao identifyCodeBeanDao;
    private OnCountListener onCountListener;
    private Integer count = 0;
    private CountDownTimer countDownTimer;
    private IdentifyCodeBean localIdentifyCodeBean;
    private String identifyType;

    public AdCountPresenter(String type) {
        identifyCodeBeanDao = LocalDatabase.getInstance().getIdentifyCodeDao();
        try {
            List<IdentifyCodeBean> identifyCodeBeanList = identifyCodeBeanDao.getByType(type);
            // An empty list makes get(0) throw, so a missing record falls back to a new blank
            // bean.
            localIdentifyCodeBean = identifyCodeBeanList.get(0);
        } catch (Exception e) {
            localIdentifyCodeBean = new IdentifyCodeBean();
        }
        this.identifyType = type;
    }

    public void registerCountListenter(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
        // The listener is stored before resuming, so the first ticks of a resumed countdown reach
        // it.
        continueCount();
    }

    // 根据上次保存的剩余秒数和经过的时间继续倒计时
    private void continueCount() {
        // Example: 3 seconds saved at time T and resumed at T+1500 ms gives 3 - 1500/1000 = 2,
        // because the long division drops the half second.
        count = (int) (localIdentifyCodeBean.getCount() - (SystemClock.elapsedRealtime() - localIdentifyCodeBean.getTime()) / 1000);
        // A negative stored time or a fully elapsed countdown clears the count, and only a
        // positive remainder restarts the timer.
        if (count < 0 || localIdentifyCodeBean.getTime() < 0) {
            count = 0;
        }
        if (count > 0) {
            start();
        }
    }

    public void start() {
        // Any count outside 1..3 becomes 3, so a fresh start with count 0 runs the full three
        // seconds.
        if (count <= 0 || count > 3) {
            count = 3;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long milline) {
                count--;
                if (onCountListener != null) {
                    onCountListener.onCount(count);
                }
            }

            @Override
            public void onFinish() {
                count = 0;
                if (onCountListener != null) {
                    onCountListener.onCount(count);
                }
                countDownTimer.cancel();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    public void save() {
        // The old row for this type is always removed. A row is written back only while seconds
        // remain, so a finished countdown leaves nothing to resume.
        identifyCodeBeanDao.deleteByType(identifyType);
        if (count > 0) {
            localIdentifyCodeBean.setCount(count);
            localIdentifyCodeBean.setTime(SystemClock.elapsedRealtime());
            localIdentifyCodeBean.setType(identifyType);
            identifyCodeBeanDao.insert(localIdentifyCodeBean);
        }
    }

    public int getCount() {
        return count;
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer is stopped before saving, so count no longer changes while it is stored.
        save();
        onCountListener = null;
    }

    public interface OnCountListener {
        void onCount(int time);
    }

}
