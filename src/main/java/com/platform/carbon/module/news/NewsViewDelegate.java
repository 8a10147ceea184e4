/*
 * Exposes news category and news list requests to the UI by forwarding them to a NewsRepository it
 * creates, and releases that repository when the view model is cleared.
 */
package com.platform.carbon.module.news;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.bean.NewsCategoryListBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class NewsViewDelegate extends BaseViewDelegate {

    private NewsRepository newsRepository;

    public NewsViewDelegate() {
        newsRepository = new NewsRepository();
    }

    public LiveData<ApiResponse<NewsCategoryListBean>> getNewsCategory(String moduleType) {
        return newsRepository.getNewsCategory(moduleType);
    }

    public LiveData<ApiResponse<List<NewsBean>>> getNewsList(String cateId, int pageNum, int pageSize) {
        return newsRepository.getNewsList(cateId, pageNum, pageSize);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releasing disposes every pending request. The repository is then dropped, so neither
        // getter may be called after onCleared.
        newsRepository.release();
        newsRepository = null;
    }
}
