/*
 * Declares the HTTP calls of the energy community feature as a Retrofit service interface.
 * Category lookup, feed, post detail and comment-list calls return typed beans. Like, dislike,
 * uninterest, delete, reply, publish, comment and share calls return an ApiResponse wrapping a
 * plain Object. GET calls take a single query string, such as a post id. POST calls take an
 * already built okhttp RequestBody, so the caller chooses its media type and fields; the interface
 * does not check them. Each method returns an RxJava Observable, and no request is sent until it
 * is subscribed.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.bean.MyCommentBean;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.bean.UgcDetailBean;
import com.platform.carbon.bean.UgcTabBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every annotation holds an absolute URL, and Retrofit uses such a URL as given rather than
 * resolving it against the client's base URL. Parameter names on POST methods do not set the body
 * content: publish and comment both name their parameter postId, but the RequestBody is sent as
 * built. userPost and userUninterest both return MyPostBean, so one parser serves both lists.
 * postComment sends a GET with ugcPostId and returns a list of ReplyCommentBean.
 */
public interface EnergyCommunityApi {

    /**
     * 能源社区分类列表
     */
    @GET("https://api.example/dictionary/getByCode")
    Observable<ApiResponse<List<UgcTabBean>>> getUgcCode(@Query("code") String code);

    /**
     * 个性化能源信息
     */
    @POST("https://api.example/ugc/findList")
    Observable<ApiResponse<CommunityItemBean>> getEnergyRankData(@Body RequestBody body);

    /**
     * 帖子评论列表
     */
    @GET("https://api.example/ugc_comment/rootComment")
    Observable<ApiResponse<List<ReplyCommentBean>>> postComment(@Query("ugcPostId") String ugcPostId);

    /**
     * 能源社区点赞帖子
     */
    @POST("https://api.example/ugc_post/like")
    Observable<ApiResponse<Object>> postLike(@Body RequestBody postId);

    /**
     * 能源社区帖子点踩
     */
    @POST("https://api.example/ugc_post/dislike")
    Observable<ApiResponse<Object>> postDisLike(@Body RequestBody postId);

    /**
     * 能源社区评论点赞
     */
    @POST("https://api.example/ugc_comment/like")
    Observable<ApiResponse<Object>> like(@Body RequestBody body);
    /**
     * 能源社区评论点踩
     */
    @POST("https://api.example/ugc_comment/dislike")
    Observable<ApiResponse<Object>> disLike(@Body RequestBody body);

    /**
     * 能源社区帖子回复
     */
    @POST("https://api.example/ugc_comment/reply")
    Observable<ApiResponse<Object>> reply(@Body RequestBody body);

    /**
     * 能源社区帖子不感兴趣
     */
    @POST("https://api.example/ugc/user/uninterest")
    Observable<ApiResponse<Object>> unInterset(@Body RequestBody body);

    /**
     * 能源社区帖子取消不感兴趣
     */
    @POST("https://api.example/ugc/user/cancelUninterest")
    Observable<ApiResponse<Object>> cancelUnInterset(@Body RequestBody body);

    /**
     * 能源社区帖子详情
     */
    @GET("https://api.example/ugc_post/detail")
    Observable<ApiResponse<UgcDetailBean>> ugcDetail(@Query("postId") String body);


    /**
     * 能源社区用户我的帖子
     */
    @POST("https://api.example/ugc/user/postList")
    Observable<ApiResponse<MyPostBean>> userPost(@Body RequestBody myPage);

    /**
     * 能源社区用户删除帖子
     */
    @POST("https://api.example/ugc/user/deletePost")
    Observable<ApiResponse<Object>> deletePost(@Body RequestBody postId);

    /**
     * 能源社区用户我的评论
     */
    @POST("https://api.example/ugc/user/commentList")
    Observable<ApiResponse<MyCommentBean>> userComment(@Body RequestBody myPage);

    /**
     * 能源社区用户删除我的评论
     */
    @POST("https://api.example/ugc/user/comment/delete")
    Observable<ApiResponse<Object>> userCommentDelete(@Body RequestBody id);

    /**
     * 能源社区用户我不感兴趣的
     */
    @POST("https://api.example/ugc/user/uninterestList")
    Observable<ApiResponse<MyPostBean>> userUninterest(@Body RequestBody myPage);

    /**
     * 能源社区用户发帖
     */
    @POST("https://api.example/ugc_post/publish")
    Observable<ApiResponse<Object>> publish(@Body RequestBody postId);

    /**
     * 能源社区用户评论
     */
    @POST("https://api.example/ugc_comment/comment")
    Observable<ApiResponse<Object>> comment(@Body RequestBody postId);

    /**
     * 能源社区帖子分享
     */
    @POST("https://api.example/ugc_post/share")
    Observable<ApiResponse<Object>> ugcShare(@Body RequestBody postId);
}
