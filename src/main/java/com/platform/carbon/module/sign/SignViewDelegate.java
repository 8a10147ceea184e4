/*
 * ViewModel for the sign-in screen that forwards each request to its own SignRepository and hands
 * back the repository's LiveData unchanged. When the ViewModel is cleared it calls the
 * repository's release, which ends all pending network subscriptions.
 */
package com.platform.carbon.module.sign;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.SevenSignBean;
import com.platform.carbon.bean.SignInfoBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class SignViewDelegate extends BaseViewDelegate {
    private SignRepository signRepository;

    public SignViewDelegate() {
        // Each delegate owns one repository, so requests made through it share that repository's
        // shared LiveData fields and subscription set.
        signRepository = new SignRepository();
    }


    public LiveData<ApiResponse<SignInfoBean>> getSignInfo() {
        return signRepository.getSignInfo();
    }

    public LiveData<ApiResponse<SignResultBean>> sign() {
        return signRepository.sign();
    }

    public LiveData<ApiResponse<SignResultBean>> signBefore(int weekNum) {
        return signRepository.signBefore(weekNum);
    }
    public LiveData<ApiResponse<List<SevenSignBean>>> getSevenSign() {
        return signRepository.getSevenSign();
    }
    public LiveData<ApiResponse<EnergyTaskRuleBean>> getSignRule() {
        return signRepository.getSignRule();
    }

    public LiveData<ApiResponse<String>> getDesc(String type) {
        return signRepository.getDesc(type);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Released here because the ViewModel's lifetime is the repository's lifetime, so requests
        // still running when the screen goes away are dropped.
        signRepository.release();
    }
}
