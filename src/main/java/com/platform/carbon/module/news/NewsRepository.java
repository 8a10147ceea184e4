/*
 * Fetches news categories and paged news lists through a generated NewsApi client, and publishes
 * each result on one LiveData per request kind. Each call replaces that kind's previous
 * subscription, sends a new request and returns the same LiveData instance as before, so existing
 * observers see every later result. Successes and failures both reach the LiveData as an
 * ApiResponse. All subscriptions are collected so that release can end them together.
 */
package com.platform.carbon.module.news;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.bean.NewsCategoryListBean;
import com.platform.carbon.http.ApiHelper;
import com.platform.carbon.http.api.NewsApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class NewsRepository extends BaseRepository {

    private NewsApi newsApi;

    private Disposable newsCategoryDisposable;
    private Disposable newsListDisposable;

    /**
     * Holds every subscription made by either request method. Once release disposes it, RxJava
     * disposes anything added later at once, so requests made after release deliver nothing.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MutableLiveData<ApiResponse<NewsCategoryListBean>> newsCategoryLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse<List<NewsBean>>> newsListLiveData = new MutableLiveData<>();

    public NewsRepository() {
        newsApi = ApiHelper.generateApi(NewsApi.class);
    }

    /**
     * 获取新闻栏目列表
     */
    public LiveData<ApiResponse<NewsCategoryListBean>> getNewsCategory(String moduleType) {
        // The previous subscription goes to checkAndDispose before this field is overwritten;
        // after the next statement the old reference is gone.
        checkAndDispose(newsCategoryDisposable);
        newsCategoryDisposable = newsApi.getNewsCategory(moduleType)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    // LiveData.setValue must run on the main thread, so keep the scheduling
                    // transform ahead of subscribe.
                    newsCategoryLiveData.setValue(apiResponse);
                }, throwable -> {
                    // getErrorResponse turns errors into an ApiResponse, so observers handle
                    // failures through the same value type as successes.
                    newsCategoryLiveData.setValue(getErrorResponse(throwable));
                });
        compositeDisposable.add(newsCategoryDisposable);
        return newsCategoryLiveData;
    }

    /**
     * 获取新闻列表
     */
    public LiveData<ApiResponse<List<NewsBean>>> getNewsList(String cateId, int pageNum, int pageSize) {
        checkAndDispose(newsListDisposable);
        newsListDisposable = newsApi.getNewsList(cateId, pageNum, pageSize)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    newsListLiveData.setValue(apiResponse);
                }, throwable -> {
                    newsListLiveData.setValue(getErrorResponse(throwable));
                });
        compositeDisposable.add(newsListDisposable);
        return newsListLiveData;
    }

    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
