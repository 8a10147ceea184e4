/*
 * Runs a verification-code countdown of up to 60 seconds that can resume after the presenter is
 * recreated, by keeping the seconds left and an elapsedRealtime timestamp per type in the local
 * database. The constructor loads the stored record for the type, or an empty bean if there is
 * none. registerCountListenter resumes any time still left, and start runs a CountDownTimer that
 * reports every remaining second to the listener. cancel stops the timer and persists the state
 * through save. The count field and the listener are shared between the timer callbacks and the
 * public methods.
 */
package com.platform.carbon.module.common.presenter;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.database.dao.IdentifyCodeDao;
import com.platform.carbon.database.entity.IdentifyCodeBean;

public class CountPresenter {
    private OnCountListener onCountListener;
    private CountDownTimer countDownTimer;
    private Integer count = 0;
    /**
     * Used both to load the saved state in the constructor and to replace it in save.
     */
    private IdentifyCodeDao identifyCodeBeanDao = LocalDatabase.getInstance().getIdentifyCodeDao();
    private IdentifyCodeBean localIdentifyCodeBean;
    private String identifyType;

    public CountPresenter(String type) {
        try {
            // Any exception from the lookup or from get(0), such as an empty result, falls back to
            // a fresh bean, so nothing is resumed.
            localIdentifyCodeBean = identifyCodeBeanDao.getByType(type).get(0);
        } catch (Exception e) {
            localIdentifyCodeBean = new IdentifyCodeBean();
        }
        this.identifyType = type;
    }

    public void registerCountListenter(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
        continueCount();
    }

    /**
     * 继续之前的验证码倒计时
     */
    private void continueCount() {
        // Remaining seconds are the saved count minus the whole seconds since the saved time. For
        // example, saved 45 at time T and now T+20500 ms gives 45 - 20 = 25. Both times come from
        // elapsedRealtime, so they are only comparable within one boot.
        count = (int) (localIdentifyCodeBean.getCount() - ((SystemClock.elapsedRealtime() - localIdentifyCodeBean.getTime()) / 1000));
        // A negative result or a negative saved time means there is nothing to resume.
        if (count < 0 || localIdentifyCodeBean.getTime() < 0) {
            count = 0;
        }
        if (count > 0) {
            start();
        }
    }

    public void start() {
        // An exhausted or out-of-range count starts a fresh 60-second countdown.
        if (count <= 0 || count > 60) {
            count = 60;
        }
        // Any running timer is cancelled first, so only one timer ever decrements count.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The total duration is count seconds, with one tick per second.
        countDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // count is decremented on every tick instead of being derived from
                // millisUntilFinished, so the listener sees whole seconds.
                count--;
                if (onCountListener != null)
                    onCountListener.onCount(count);
            }

            @Override
            public void onFinish() {
                // The count is reset to 0 on finish, so a later save stores nothing for this type.
                count = 0;
                if (onCountListener != null)
                    onCountListener.onCount(count);
                countDownTimer.cancel();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * 保存验证码状态
     */
    public void save() {
        // Deleting first keeps at most one record per type, and a count of 0 leaves the type
        // cleared.
        identifyCodeBeanDao.deleteByType(identifyType);
        if (count > 0) {
            localIdentifyCodeBean.setCount(count);
            // The timestamp uses elapsedRealtime to match the subtraction in continueCount.
            localIdentifyCodeBean.setTime(SystemClock.elapsedRealtime());
            localIdentifyCodeBean.setType(identifyType);
            identifyCodeBeanDao.insert(localIdentifyCodeBean);
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Stops the timer, saves the seconds left so a new presenter of the same type can resume them,
     * then drops the listener.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        save();
        onCountListener = null;
    }

    public interface OnCountListener {
        void onCount(int countDown);
    }
}
