/*
 * Gives the screen layer one object for the community task requests by forwarding each call to a
 * TaskRepository it creates in its constructor. Most methods pass their arguments through
 * unchanged. The public list methods add a fixed type code and the current city code from Global.
 * onCleared releases the repository, after which no pending request posts a result.
 */
package com.platform.carbon.module.community.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.AuthorizeBean;
import com.platform.carbon.bean.BearActivityBean;
import com.platform.carbon.bean.BearGetBean;
import com.platform.carbon.bean.BearPropListBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyTaskOwnPageBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SteryLotteryBean;
import com.platform.carbon.bean.WalkBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class TaskViewDelegate extends BaseViewDelegate {

    /**
     * Owned solely by this delegate; it is created in the constructor and released in onCleared.
     */
    private TaskRepository taskRepository;

    public TaskViewDelegate() {
        taskRepository = new TaskRepository();
    }

    /**
     * The returned LiveData is the repository's shared instance, so calling this repeatedly
     * returns the same object.
     */
    public LiveData<ApiResponse<Object>> participateTask(String taskId) {
        return taskRepository.participateTask(taskId);
    }

    /**
     * Differs from getPublicHTaskList only in the type code, "01" versus "02". The city code is
     * read from Global at the moment of the call. The empty beginning makes the repository leave
     * that key out.
     */
    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicCTaskList() {
        return taskRepository.getPublicTaskList("01", Global.getCurLocationCityCode(), "");
    }

    public LiveData<ApiResponse<CarbonFootBean>> getCarbonTask() {
        return taskRepository.getCarbonList(Global.getCurLocationCityCode());
    }

    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicHTaskList() {
        return taskRepository.getPublicTaskList("02", Global.getCurLocationCityCode(), "");
    }

    /**
     * Uses type "03" with the caller's beginning; an empty string means no beginning key is sent,
     * and null would throw inside the repository.
     */
    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getGiftList(String beginning) {
        return taskRepository.getPublicTaskList("03", Global.getCurLocationCityCode(), beginning);
    }


    /**
     * The repository sends beginning only when actLocation equals "act".
     */
    public LiveData<ApiResponse<List<ActiviBean>>> getActiviList(String actLocation, String beginning) {
        return taskRepository.getActivList(actLocation, beginning);
    }

    public LiveData<ApiResponse<String>> bindCard(String cardNum) {
        return taskRepository.bindCard(cardNum);
    }

    /**
     * The repository builds the unbind body from an empty map.
     */
    public LiveData<ApiResponse<String>> unBindCard(String cardNum) {
        return taskRepository.unBindCard(cardNum);
    }

    /**
     * Results land in the repository's shared ownTaskLiveData, so observers of earlier calls are
     * updated too.
     */
    public LiveData<ApiResponse<EnergyTaskOwnPageBean>> getMyTaskList(String status, int page) {
        return taskRepository.getMyTaskList(status, page);
    }

    public LiveData<ApiResponse<AuthorizeBean>> authorize() {
        return taskRepository.authorize();
    }

    public LiveData<ApiResponse<WalkBean>> getMyWalk() {
        return taskRepository.getWalk();
    }

    public LiveData<ApiResponse<MySteryInfoBean>> getMySteryInfo() {
        return taskRepository.getMySteryInfo();
    }

    public LiveData<ApiResponse<MySteryInfoBean>> refreshMySteryInfo() {
        return taskRepository.refreshMySteryInfo();
    }

    public LiveData<ApiResponse<SteryLotteryBean>> getSteryLottery() {
        return taskRepository.getSteryLottery();
    }

    public LiveData<ApiResponse<Object>> getSteryOperate(String operateType) {
        return taskRepository.getSteryOperate(operateType);
    }

    public LiveData<ApiResponse<List<BearPropListBean>>> getBearPropList() {
        return taskRepository.getBearPropList();
    }

    /**
     * The ids are sent as one comma-separated string, so their order is kept.
     */
    public LiveData<ApiResponse<Object>> getBearSubmit(List<Integer> items) {
        return taskRepository.getBearSubmit(items);
    }

    public LiveData<ApiResponse<List<BearGetBean>>> bearGet() {
        return taskRepository.bearGet();
    }

    public LiveData<ApiResponse<List<SayingGetBean>>> getSayingGet() {
        return taskRepository.getSayingGet();
    }

    public LiveData<ApiResponse<BearActivityBean>> getBearActivity() {
        return taskRepository.getBearActivity();
    }

    public LiveData<ApiResponse<Boolean>> getBlindStatus() {
        return taskRepository.getBlindStatus();
    }

    public LiveData<ApiResponse<Object>> getBearRead(String propId) {
        return taskRepository.getBearRead(propId);
    }

    public LiveData<ApiResponse<MedalDetailBean>> getMedal() {
        return taskRepository.getMedal();
    }

    /**
     * The argument is sent to the repository as the medalType.
     */
    public LiveData<ApiResponse<List<MedalBean>>> getMedaList(String status) {
        return taskRepository.getMedalList(status);
    }

    /**
     * delete is sent as the "deleteNewTag" value.
     */
    public LiveData<ApiResponse<MedalDetailBean>> getMedalDetail(String medalId, int delete) {
        return taskRepository.getMedalDetail(medalId, delete);
    }

    public LiveData<ApiResponse<String>> updateMedal(String medalId, int wereStatus) {
        return taskRepository.updateMedal(medalId, wereStatus);
    }

    public LiveData<ApiResponse<Boolean>> t3Bind() {
        return taskRepository.t3Bind();
    }

    /**
     * Runs the base cleanup first, then disposes all repository subscriptions so no callback posts
     * to LiveData after clearing.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        taskRepository.release();
    }
}
