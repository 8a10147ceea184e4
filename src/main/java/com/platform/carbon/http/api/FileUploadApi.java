/*
 * Declares two multipart POSTs, each sending one caller-built MultipartBody.Part. One is an image
 * upload that returns a String; the other returns a list of strings.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadApi {

    /**
     * 图片文件上传
     */
    @Multipart
    @POST("https://api.app-backend.example/user/upload")
    Observable<ApiResponse<String>> uploadSingleImg(@Part MultipartBody.Part file);

    @Multipart
    @POST("https://api.app-backend.example/qinDaoTong/getCardText")
    Observable<ApiResponse<List<String>>> uploadQindaotong(@Part MultipartBody.Part file);

}
