/*
 * Declares two form-encoded POSTs: one lists the news categories of a module and one returns a
 * paged document list.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.bean.NewsCategoryListBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {
    /**
     * The Java parameter sortId is sent under the form field name moduleId.
     */
    @FormUrlEncoded
    @POST("https://api.app-backend.example/document/classifyDocument")
    Observable<ApiResponse<NewsCategoryListBean>> getNewsCategory(@Field("moduleId") String sortId);

    /**
     * page and size are sent as decimal text; for example, page 2 and size 10 produce
     * page=2&size=10 beside the type field.
     */
    @FormUrlEncoded
    @POST("https://api.app-backend.example/document/getDocumentList")
    Observable<ApiResponse<List<NewsBean>>> getNewsList(@Field("type") String typeId,
                                                        @Field("page") int page,
                                                        @Field("size") int size);
}
