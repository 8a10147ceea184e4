package com.platform.carbon.module.home;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

/**
 * Fragment-scoped ViewModel that forwards every call to one EnergyInterRepository and returns its
 * LiveData unchanged.
 */
public class HomeViewDelegate extends BaseViewDelegate {

    private EnergyInterRepository energyInterRepository = new EnergyInterRepository();

    public HomeViewDelegate() {
        super();
    }

    //获取卡片碳能量（泡泡）
    public LiveData<ApiResponse<EnergyInterBean>> getEnergyInterData() {
        return energyInterRepository.getEnergyInterData();
    }

    //采集能量
    public LiveData<ApiResponse<EnergyCollectBean>> collectEnergy(String id, String scene,int position, int level,String type) {
        return energyInterRepository.collectEnergy(id, scene,position, level,type);

    }

    public LiveData<ApiResponse<UserMissionBean>> userMission(){
        return energyInterRepository.userMission();
    }

    public LiveData<ApiResponse<List<TeamSendBean>>> teamSend(){
        return energyInterRepository.teamSendData();
    }

    public LiveData<ApiResponse<Object>> readSend(){
        return energyInterRepository.readSendData();
    }

    public LiveData<ApiResponse<Object>> convertEnergy(String type, String exchangeAssets, String exchangeAmt, String walletNo, String walletName, String phone){
       return energyInterRepository.convertEnergy(type, exchangeAssets, exchangeAmt, walletNo, walletName,phone);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Frees the repository when the owning fragment is destroyed for good, not on
        // configuration changes.
        energyInterRepository.release();
    }
}
