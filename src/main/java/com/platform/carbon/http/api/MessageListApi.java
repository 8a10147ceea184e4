/*
 * Declares the message-centre calls: the category overview, the item list, the unread total,
 * marking one or all messages read, checking for unread messages, and deletion. Each is a POST
 * whose RequestBody the caller builds. Each returns a cold Observable that sends the request on
 * subscription.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.CheckMessageBean;
import com.platform.carbon.bean.MessageItemResultBean;
import com.platform.carbon.bean.MessageTypeBean;
import com.platform.carbon.bean.UnreadCount;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * getUnreadCount lives under user/, while every other call here uses messageNotice/. read, readAll
 * and deleteMsg declare Object as their payload type.
 */
public interface MessageListApi {
    //获取类型列表
    @POST("https://api.app-backend.example/messageNotice/general")
    Observable<ApiResponse<MessageTypeBean>> getMessageTypeList(@Body RequestBody requestBody);

    //获取消息列表
    @POST("https://api.app-backend.example/messageNotice/list")
    Observable<ApiResponse<MessageItemResultBean>> getMessageList(@Body RequestBody requestBody);


    //获取未读消息总数
    @POST("https://api.app-backend.example/user/getUnreadCount")
    Observable<ApiResponse<UnreadCount>> getUnreadCount(@Body RequestBody requestBody);

    //读取单条消息
    @POST("https://api.app-backend.example/messageNotice/read")
    Observable<ApiResponse<Object>> read(@Body RequestBody requestBody);

    //一键已读
    @POST("https://api.app-backend.example/messageNotice/readAll")
    Observable<ApiResponse<Object>> readAll(@Body RequestBody requestBody);

    //检测消息
    @POST("https://api.app-backend.example/messageNotice/checkNotRead")
    Observable<ApiResponse<CheckMessageBean>> checkMsg(@Body RequestBody requestBody);

    //删除消息
    @POST("https://api.app-backend.example/messageNotice/delete")
    Observable<ApiResponse<Object>> deleteMsg(@Body RequestBody requestBody);
}
