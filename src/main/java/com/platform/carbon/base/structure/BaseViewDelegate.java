/*
 * ViewModel base that holds one repository and calls its release() when the ViewModel is cleared.
 * It also offers shortcuts to the shared database, the API factory and the application.
 */
package com.platform.carbon.base.structure;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.http.ApiHelper;

import okhttp3.Interceptor;

public abstract class BaseViewDelegate<T extends BaseRepository> extends ViewModel {

    private final String TAG = "BaseViewDelegate";
    /**
     * Stays null after the no-argument constructor unless a subclass assigns it.
     */
    protected T repository;

    public BaseViewDelegate() {
    }

    public BaseViewDelegate(T repository) {
        this.repository = repository;
    }

    /**
     * 获取LocalDatabase实例
     */
    protected LocalDatabase getDatabase() {
        return Global.getDatabase();
    }

    /**
     * 创建Api接口
     */
    protected <T> T generateApi(final Class<T> apiInterface, final Interceptor... interceptors) {
        // This method's type parameter T names the API interface and is separate from the class's
        // repository type T.
        return ApiHelper.generateApi(apiInterface, interceptors);
    }

    protected Application getApplication() {
        return MyApplication.getInstance();
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        Log.d(TAG, "onCleared() method is called");

        // The null check covers delegates built without a repository.
        if (null != repository) {
            repository.release();
        }
    }
}
