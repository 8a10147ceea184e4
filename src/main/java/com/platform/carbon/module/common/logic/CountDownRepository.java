/*
 * Runs per-type verification code countdowns and persists the seconds remaining through
 * IdentifyCodeDao. stopCountDown saves the current count together with the
 * SystemClock.elapsedRealtime stamp. getLeastCountDown peeks at the saved record to compute the
 * time left. startCountDown reads and deletes that record, then ticks down once a second. The
 * curCount field is shared by the start emission, the tick handler and stopCountDown.
 */
package com.platform.carbon.module.common.logic;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.database.dao.IdentifyCodeDao;
import com.platform.carbon.database.entity.IdentifyCodeBean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CountDownRepository extends BaseRepository {


    private IdentifyCodeDao identifyCodeBeanDao;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Disposable leastCountDisposable;
    private MutableLiveData<Integer> leastCountLiveData = new MutableLiveData<>();

    private Disposable countDownDisposable;
    private MutableLiveData<Integer> countDownLiveData = new MutableLiveData<>();

    private Context context;

    public CountDownRepository(Context context) {
        this.context = context;
        identifyCodeBeanDao = getDatabase(context).getIdentifyCodeDao();
    }

    public LiveData<Integer> getLeastCountDown(String type) {
        checkAndDispose(leastCountDisposable);
        // The DAO read happens inside the Observable, so it runs on whatever scheduler io2main
        // applies, not at the call site.
        leastCountDisposable = Observable.<Integer>create(emitter -> {
            List<IdentifyCodeBean> identifyCodeBeans;
            IdentifyCodeBean bean;
            if (!TextUtils.isEmpty(type)) {
                // Only the first stored row for the type is used. An empty type, or no stored row,
                // falls back to a new bean.
                identifyCodeBeans = identifyCodeBeanDao.getByType(type);
                if (identifyCodeBeans != null && identifyCodeBeans.size() > 0) {
                    bean = identifyCodeBeans.get(0);
                } else {
                    bean = new IdentifyCodeBean();
                }
            } else {
                bean = new IdentifyCodeBean();
            }

            // Remaining time is the saved count minus the whole seconds since it was saved. For
            // example, count 45 saved at 100000 ms, read at 130500 ms: 45 - 30500/1000 = 45 - 30 =
            // 15.
            int leastCount = (int) (bean.getCount() - (SystemClock.elapsedRealtime() - bean.getTime()) / 1000);
            // A negative result, or a negative saved time, becomes 0. For example, 45 - 60 = -15
            // gives 0.
            leastCount = leastCount >= 0 && bean.getTime() >= 0 ? leastCount : 0;
            emitter.onNext(leastCount);
            emitter.onComplete();
        }).compose(RxScheduleMapper.io2main())
                .subscribe(integer -> leastCountLiveData.setValue(integer),
                        e -> leastCountLiveData.setValue(0));
        compositeDisposable.add(leastCountDisposable);
        return leastCountLiveData;
    }

    //默认1s间隔,60s倒计时
    private final int DEFAULT_INTERVAL = 1000;
    private final int DEFAULT_TIME = 60;

    /**
     * Holds the next value to show. It ends at -1 after a full run, and stopCountDown reads it to
     * decide whether to save.
     */
    private int curCount;

    public LiveData<Integer> startCountDown() {
        return startCountDown("", DEFAULT_TIME);
    }

    public LiveData<Integer> startCountDown(int time) {
        return startCountDown("", time);
    }

    public LiveData<Integer> startCountDown(String type) {
        return startCountDown(type, DEFAULT_TIME);
    }

    public LiveData<Integer> startCountDown(String type, int time) {
        checkAndDispose(countDownDisposable);
        countDownDisposable = Observable.create(emitter -> {
            List<IdentifyCodeBean> identifyCodeBeans;
            IdentifyCodeBean bean;
            if (!TextUtils.isEmpty(type)) {
                identifyCodeBeans = identifyCodeBeanDao.getByType(type);
                // The stored record is deleted as it is read, so a saved countdown resumes only
                // once. A later stopCountDown writes a new record.
                identifyCodeBeanDao.deleteByType(type);
                if (identifyCodeBeans != null && identifyCodeBeans.size() > 0) {
                    bean = identifyCodeBeans.get(0);
                } else {
                    bean = new IdentifyCodeBean();
                }
            } else {
                bean = new IdentifyCodeBean();
            }

            curCount = (int) (bean.getCount() - (SystemClock.elapsedRealtime() - bean.getTime()) / 1000);
            // A positive saved remainder that does not exceed time is resumed; anything else
            // restarts at time. With time 60: remainder 15 starts at 15, remainder 0 starts at 60,
            // and remainder 90 starts at 60.
            curCount = curCount > 0 && bean.getTime() >= 0 && curCount <= time ? curCount : time;
            emitter.onNext(curCount);
            emitter.onComplete();
        }).flatMap(integer -> Observable.interval(DEFAULT_INTERVAL, TimeUnit.MILLISECONDS))
                .compose(RxScheduleMapper.io2main())
                .subscribe(l -> {
                    // The value is shown before it is decremented, so a start at 15 shows 15, 14,
                    // … 0. The timer is then disposed once curCount reaches -1.
                    countDownLiveData.setValue(curCount);
                    curCount -= 1;
                    if (curCount < 0) countDownDisposable.dispose();
                }, e -> {
                    // On error the UI gets 0 and the timer stops.
                    countDownLiveData.setValue(0);
                    countDownDisposable.dispose();
                });

        compositeDisposable.add(countDownDisposable);
        return countDownLiveData;
    }

    public void stopCountDown(String type) {
        // Only a positive remaining count is saved. This does not stop the running timer; it just
        // records the count and the current elapsedRealtime for a later resume. The insert runs on
        // the caller's thread.
        if (curCount > 0) {
            IdentifyCodeBean bean = new IdentifyCodeBean();
            bean.setCount(curCount);
            bean.setTime(SystemClock.elapsedRealtime());
            bean.setType(type);
            identifyCodeBeanDao.insert(bean);
        }
    }

    /**
     * These type keys are the type argument used to keep separate countdown records.
     */
    public static final String IDENTIFY_CODE_TYPE_LOGIN = "1";
    //周卡验证码type
    public static final String IDENTIFY_CODE_TYPE_WEEKLY_CARD = "2";
    //提交提现验证码type
    public static final String IDENTIFY_CODE_TYPE_WALLET = "3";
    //余额（包含套餐包）支付验证码type
    public static final String IDENTIFY_CODE_TYPE_CNY_PAY = "4";

    @Override
    public void release() {
        // dispose() is terminal, so countdowns started after release are disposed as soon as they
        // are added.
        compositeDisposable.dispose();
    }
}
