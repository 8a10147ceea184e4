/*
 * Gives personal-module screens one object for reaching the user-extra-info calls and file
 * uploads. Every method forwards straight to one of two repositories and returns that repository's
 * LiveData untouched. The delegate owns both repositories: it creates them in its constructor and
 * releases them in onCleared, so the requests it starts live no longer than the delegate. Because
 * getUserCarbonAssetInfo and modifyUserInfo return LiveData kept inside the repository, repeated
 * calls through this delegate yield the same object, while the other user-info calls yield a new
 * one each time.
 */
package com.platform.carbon.module.personal.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.CardInfoBean;
import com.platform.carbon.bean.MemInfoBean;
import com.platform.carbon.bean.MemSkuBean;
import com.platform.carbon.bean.PayCarbonBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.bean.VipGetBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.logic.FileUploadRepository;

import java.io.File;
import java.util.List;

public class UserExtraInfoViewDelegate extends BaseViewDelegate {
    private UserExtraInfoRepository userExtraInfoRepository;
    private FileUploadRepository fileUploadRepository;
    /**
     * Each delegate creates its own pair of repositories, so two delegates never share
     * subscriptions or the shared profile and asset LiveData.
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

    /**
     * Forwards to qindaoongUpload as named; its result is a list of strings, unlike the single
     * string from singleFileUpload.
     */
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
     * The delegate method name is shorter than the repository method it calls, unBindQinDaoTong.
     */
    public LiveData<ApiResponse<Object>> unBindQinDao() {
        return userExtraInfoRepository.unBindQinDaoTong();
    }

    public LiveData<ApiResponse<VipDicBean>> getDic() {
        return userExtraInfoRepository.getDic();
    }

    public LiveData<ApiResponse<VipGetBean>> memState() {
        return userExtraInfoRepository.memState();
    }

    public LiveData<ApiResponse<String>> commonTime() {
        return userExtraInfoRepository.commonTime();
    }

    public LiveData<ApiResponse<List<MemSkuBean>>> memSku() {
        return userExtraInfoRepository.memSku();
    }

    public LiveData<ApiResponse<MemInfoBean>> memInfo(int page, int size) {
        return userExtraInfoRepository.memInfo(page, size);
    }

    public LiveData<ApiResponse<PayCarbonBean>> memOpen(int payAmount, String skuId, int point, String payType) {
        return userExtraInfoRepository.memOpen(payAmount, skuId, point, payType);
    }

    public LiveData<ApiResponse<String>> memOrder() {
        return userExtraInfoRepository.memOrder();
    }

    public LiveData<ApiResponse<String>> memDrawPrize(String id) {
        return userExtraInfoRepository.memDrawPrize(id);
    }

    public LiveData<ApiResponse<PayCarbonBean>> getPayCarbonInfo() {
        return userExtraInfoRepository.getPayCarbonInfo();
    }

    public LiveData<ApiResponse<List<CardInfoBean>>> cardInfo() {
        return userExtraInfoRepository.cardInfo();
    }

    public LiveData<ApiResponse<Boolean>> userAuth() {
        return userExtraInfoRepository.userAuth();
    }

    public LiveData<ApiResponse<Object>> authFlow() {
        return userExtraInfoRepository.authFlow();
    }

    public LiveData<ApiResponse<Object>> updateCollect(boolean collectFlag) {
        return userExtraInfoRepository.updateCollect(collectFlag);
    }

    public LiveData<ApiResponse<Object>> destroyAccount() {
        return userExtraInfoRepository.destroyAccount();
    }

    /**
     * Runs the base cleanup, then releases both repositories. For the user repository that
     * disposes every pending request, so no late result is written into its LiveData after the
     * owner is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        userExtraInfoRepository.release();
        fileUploadRepository.release();
    }
}
