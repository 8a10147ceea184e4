package com.platform.carbon.module.personal.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.logic.FileUploadRepository;

import java.io.File;
import java.util.List;

public class UserExtraInfoViewDelegate extends BaseViewDelegate {
    private UserExtraInfoRepository userExtraInfoRepository;
    private FileUploadRepository fileUploadRepository;
    /**
     * Each delegate owns its own repositories, so their in-flight requests are tied to this
     * delegate's lifetime.
     */
    public UserExtraInfoViewDelegate(){
        userExtraInfoRepository=new UserExtraInfoRepository();
        fileUploadRepository=new FileUploadRepository();
    }

    public LiveData<ApiResponse<CarbonAssetBean>> getUserCarbonAssetInfo(){
        return userExtraInfoRepository.getUserCarbonAssetInfo();
    }

    public LiveData<ApiResponse<Object>> modifyUserInfo(String imgUrl, String name){
        return userExtraInfoRepository.modifyUserInfo(imgUrl,name);
    }

    public LiveData<ApiResponse<String>> singleFileUpload(File file){
        return fileUploadRepository.singleFileUpload(file);
    }

    public LiveData<ApiResponse<List<String>>> qingdaotongUpload(File file) {
        return fileUploadRepository.qindaoongUpload(file);
    }

    public LiveData<ApiResponse<Object>> getIdentity() {
        return userExtraInfoRepository.getIdentity();
    }

    public LiveData<ApiResponse<UserAuthBean>> getUserAuthList() {
      return  userExtraInfoRepository.getUserAuthList();
    }

    public LiveData<ApiResponse<Object>> unBindOther(String authType) {
      return   userExtraInfoRepository.unBindOther(authType);
    }

    public LiveData<ApiResponse<Object>> unBindT3() {
        return userExtraInfoRepository.unBindT3();
    }

    /**
     * The name differs from the repository method; it calls unBindQinDaoTong.
     */
    public LiveData<ApiResponse<Object>> unBindQinDao() {
        return userExtraInfoRepository.unBindQinDaoTong();
    }

    /**
     * Both repositories are released when the delegate is cleared, cancelling pending requests so
     * no result is posted after the owner is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        userExtraInfoRepository.release();
        fileUploadRepository.release();
    }
}
