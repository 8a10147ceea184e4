/*
 * Gives the home and town screens their network calls as LiveData, passing each call on unchanged
 * to one EnergyInterRepository that it owns. The repository is created with the delegate and
 * released in onCleared, so it lives as long as the ViewModel scope the delegate was obtained
 * from. Every method except getWeahter wraps its result in ApiResponse.
 */
package com.platform.carbon.module.home;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.HomeTownBean;
import com.platform.carbon.bean.HomeTownTabBean;
import com.platform.carbon.bean.SkinBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.TownDetailBean;
import com.platform.carbon.bean.TownProgressBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.bean.WeatherBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class HomeViewDelegate extends BaseViewDelegate {

    /**
     * One repository per delegate; onCleared calls release on it.
     */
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

    /**
     * Passes all six values on in the same order, including phone.
     */
    public LiveData<ApiResponse<Object>> convertEnergy(String type, String exchangeAssets, String exchangeAmt, String walletNo, String walletName, String phone){
       return energyInterRepository.convertEnergy(type, exchangeAssets, exchangeAmt, walletNo, walletName,phone);
    }


    //小镇：是否已加入
    public LiveData<ApiResponse<Boolean>> townJoin() {
        return energyInterRepository.townJoin();
    }

    //小镇：新手引导
    public LiveData<ApiResponse<HomeTownTabBean>> homeguide() {
        return energyInterRepository.homeguide();
    }

    //小镇：建造
    public LiveData<ApiResponse<Object>> creatTown(String townId, String buildingType, String buildingName,
            String buildingLocation, String buildingConfigId) {
        return energyInterRepository.creatTown(townId, buildingType, buildingName, buildingLocation, buildingConfigId);
    }

    //小镇：天气（直接给出天气数据）
    public LiveData<WeatherBean> getWeahter() {
        // Returns WeatherBean with no ApiResponse wrapper, so callers get no isSuccess or message
        // to check.
        return energyInterRepository.getWeather();
    }

    //小镇：已建建筑
    public LiveData<ApiResponse<List<HomeTownBean>>> homeTownBuild() {
        return energyInterRepository.homeTownBuild();
    }

    //小镇：可建建筑列表
    public LiveData<ApiResponse<List<HomeTownTabBean>>> homeTownNewBuild(int type) {
        // The int overload returns the buildable list for the given type; the overload with no
        // arguments below returns Object and has a different purpose.
        return energyInterRepository.homeTownNewBuild(type);
    }

    //小镇：新解锁建筑已读
    public LiveData<ApiResponse<Object>> homeTownNewBuild() {
        return energyInterRepository.homeTownNewBuild();
    }

    //小镇：建造进度
    public LiveData<ApiResponse<List<TownProgressBean>>> townProgress() {
        return energyInterRepository.townProgress();
    }

    //小镇：建筑详情
    public LiveData<ApiResponse<TownDetailBean>> townDetail(int userHaveFlag, String buildingConfigId, String buildingType) {
        // userHaveFlag is passed through unchanged as an int.
        return energyInterRepository.townDetail(userHaveFlag, buildingConfigId, buildingType);
    }

    //小镇：改名
    public LiveData<ApiResponse<Object>> townUpdate(String townName) {
        return energyInterRepository.townUpdate(townName);
    }

    //小镇：建筑升级
    public LiveData<ApiResponse<Object>> updateTown(String townId, String buildingType, String id, int nextLevel,
            String nextLevelId) {
        return energyInterRepository.updateTown(townId, buildingType, id, nextLevel, nextLevelId);
    }

    //小镇：皮肤列表
    public LiveData<ApiResponse<List<SkinBean>>> getSkin() {
        return energyInterRepository.getSkin();
    }

    //小镇：更换皮肤
    public LiveData<ApiResponse<Object>> updateSkin(String skin, String buildingConfigId) {
        return energyInterRepository.updateSkin(skin, buildingConfigId);
    }

    @Override
    protected void onCleared() {
        // super.onCleared runs first, and then the repository is released so it is not kept once
        // the delegate's scope ends.
        super.onCleared();
        energyInterRepository.release();
    }
}
