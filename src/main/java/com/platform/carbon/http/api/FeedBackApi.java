/*
 * Declares the help and feedback calls: the question list, the solution for a question, submitting
 * advice, and the life and tutorial feeds. All five are POSTs with a caller-built RequestBody,
 * each returning a cold Observable of ApiResponse.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.LifeBean;
import com.platform.carbon.bean.QuestionListBean;
import com.platform.carbon.bean.QuestionSolutionBean;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Only getLife returns a list; the other calls return single beans. submitFeedback declares Object
 * as its payload type.
 */
public interface FeedBackApi {
    //查找问题列表
    @POST("https://api.app-backend.example/question/getQuestion")
    Observable<ApiResponse<QuestionListBean>> getQuestionList(@Body RequestBody requestBody);

    //查找问题解决方案
    @POST("https://api.app-backend.example/question/getSolution")
    Observable<ApiResponse<QuestionSolutionBean>> getQuestionSolution(@Body RequestBody requestBody);


    //提交问题
    @POST("https://api.app-backend.example/user/advice")
    Observable<ApiResponse<Object>> submitFeedback(@Body RequestBody requestBody);

    //查找生活点滴
    @POST("https://api.app-backend.example/feed/life")
    Observable<ApiResponse<List<LifeBean>>> getLife(@Body RequestBody requestBody);
    //查找使用教程
    @POST("https://api.app-backend.example/feed/tutorial")
    Observable<ApiResponse<TutorialBean>> getTutorial(@Body RequestBody requestBody);
}
