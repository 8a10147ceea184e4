/*
 * A ViewModel that forwards each sign-in query to one SignExtraInfoRepository and returns its
 * LiveData unchanged. Activities obtain it through ViewModelProviders, so it survives
 * configuration changes. onCleared() releases the repository to cancel any requests still running.
 */
package com.platform.carbon.module.personal.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.sign.NoSignBean;
import com.platform.carbon.bean.sign.SignBean;
import com.platform.carbon.bean.sign.SignDetailBean;
import com.platform.carbon.bean.sign.SignFragBean;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.bean.sign.SignRewardBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class SignExtraInfoViewDelegate extends BaseViewDelegate {

    /**
     * One repository per delegate instance, so all requests from the owning screen share one
     * CompositeDisposable.
     */
    private SignExtraInfoRepository signExtraInfoRepository = new SignExtraInfoRepository();

    /**
     * 获取签到记录
     */
    public LiveData<ApiResponse<List<SignBean>>> signRecord(String date) {
        // Every forwarding method starts a new network request on each call; nothing is cached at
        // this level.
        return signExtraInfoRepository.signRecord(date);
    }

    /**
     * 累计签到
     */
    public LiveData<ApiResponse<String>> signDays() {
        return signExtraInfoRepository.signDays();
    }

    /**
     * 补签卡数量
     */
    public LiveData<ApiResponse<String>> cardNum() {
        return signExtraInfoRepository.cardNum();
    }

    /**
     * 签到信息
     */
    public LiveData<ApiResponse<SignFragBean>> signInfo() {
        return signExtraInfoRepository.signInfo();
    }

    /**
     * 签到
     */
    public LiveData<ApiResponse<SignBean>> signIn(String date) {
        return signExtraInfoRepository.signIn(date);
    }

    /**
     * 获取补签卡列表
     */
    public LiveData<ApiResponse<List<NoSignBean>>> nosignDays() {
        return signExtraInfoRepository.nosignDays();
    }

    /**
     * 获取签到奖励列表
     */
    public LiveData<ApiResponse<List<SignGetBean>>> signReward() {
        return signExtraInfoRepository.signReward();
    }


    /**
     * 获得签到记录
     */
    public LiveData<ApiResponse<List<SignBean>>> signHistory() {
        return signExtraInfoRepository.signHistory();
    }

    /**
     * 签到兑换
     */
    public LiveData<ApiResponse<SignRewardBean>> signExchange(String prizeId) {
        return signExtraInfoRepository.signExchange(prizeId);
    }

    /**
     * 获取签到详情
     */
    public LiveData<ApiResponse<SignDetailBean>> signDetail() {
        return signExtraInfoRepository.signDetail();
    }


    /**
     * 回调
     */
    public LiveData<ApiResponse<Object>> shareBack() {
        return signExtraInfoRepository.shareBack();
    }

    /**
     * Calls super first, then release(); after this the repository's container is disposed, and
     * any further call would return LiveData that never updates.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        signExtraInfoRepository.release();
    }
}
