/*
 * Returns a transformer, used with compose, that subscribes upstream on the RxJava io scheduler
 * and delivers its items on the Android main thread.
 */
package com.platform.carbon.base.function;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：在io线程请求，在主线程回调
 */
public class RxScheduleMapper {

    public static <T> ObservableTransformer<T, T> io2main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
