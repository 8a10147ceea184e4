/*
 * Forwards each call to one TaskRepository created in the constructor and returns its LiveData
 * unchanged, adding only the Global city code for the two city-bound lists. The repository is held
 * in a field rather than handed to the BaseViewDelegate constructor. Releasing it is therefore
 * this class's own duty, not the base class's.
 */
package com.platform.carbon.module.task.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.BearGetBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.ExploreBean;
import com.platform.carbon.bean.FreeTeamBean;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SteryLotteryBean;
import com.platform.carbon.bean.TeamCardBean;
import com.platform.carbon.bean.UserTeamBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

/**
 * Task tab, team challenge, medals and blind box over this package's TaskRepository (the newer
 * copy of community.logic.TaskViewDelegate). It fills in the city code from Global and releases
 * the repository in onCleared.
 */
public class TaskViewDelegate extends BaseViewDelegate {

    /**
     * One repository per delegate instance, shared by every method, so its release affects every
     * call made through this delegate.
     */
    private TaskRepository taskRepository;

    public TaskViewDelegate() {
        taskRepository = new TaskRepository();
    }

    /**
     * Public list of type "02" for the current city; the empty beginning leaves that key out.
     */
    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicHTaskList() {
        // The city code is read from Global at call time. After the location changes, the next
        // call uses the new city, while LiveData already returned keeps the old city's result.
        return taskRepository.getPublicTaskList("02", Global.getCurLocationCityCode(), "");
    }

    public LiveData<ApiResponse<CarbonFootBean>> getCarbonTask() {
        // Uses the same call-time city lookup as the public list, with no type or beginning.
        return taskRepository.getCarbonList(Global.getCurLocationCityCode());
    }

    /**
     * locationType picks the list, e.g. "my" for the mine tab; an empty string sends no key.
     */
    public LiveData<ApiResponse<List<ExploreBean>>> getExplore(String locationType) {
        return taskRepository.getExplore(locationType);
    }

    public LiveData<ApiResponse<List<ActiviBean>>> getActiviList(String actLocation, String beginning) {
        // Both arguments pass through unchanged; no city code is added here, unlike the two lists
        // above.
        return taskRepository.getActivList(actLocation, beginning);
    }

    public LiveData<ApiResponse<MySteryInfoBean>> getMySteryInfo() {
        return taskRepository.getMySteryInfo();
    }

    public LiveData<ApiResponse<MySteryInfoBean>> refreshMySteryInfo() {
        // Separate from getMySteryInfo: the two reach different repository methods, though both
        // answer MySteryInfoBean.
        return taskRepository.refreshMySteryInfo();
    }

    public LiveData<ApiResponse<SteryLotteryBean>> getSteryLottery() {
        return taskRepository.getSteryLottery();
    }

    public LiveData<ApiResponse<Object>> getSteryOperate(String operateType) {
        return taskRepository.getSteryOperate(operateType);
    }

    public LiveData<ApiResponse<List<BearGetBean>>> bearGet() {
        return taskRepository.bearGet();
    }

    public LiveData<ApiResponse<List<SayingGetBean>>> getSayingGet() {
        return taskRepository.getSayingGet();
    }

    public LiveData<ApiResponse<Boolean>> getBlindStatus() {
        return taskRepository.getBlindStatus();
    }

    public LiveData<ApiResponse<MedalDetailBean>> getMedal() {
        return taskRepository.getMedal();
    }

    public LiveData<ApiResponse<List<MedalBean>>> getMedaList(String medalType) {
        return taskRepository.getMedalList(medalType);
    }

    public LiveData<ApiResponse<MedalDetailBean>> getMedalDetail(String medalId, int delete) {
        // delete here and wearStatus below are forwarded as plain ints with no range check in this
        // class.
        return taskRepository.getMedalDetail(medalId, delete);
    }

    public LiveData<ApiResponse<String>> updateMedal(String medalId, int wearStatus) {
        return taskRepository.updateMedal(medalId, wearStatus);
    }

    public LiveData<ApiResponse<Boolean>> t3Bind() {
        return taskRepository.t3Bind();
    }

    public LiveData<ApiResponse<UserTeamBean>> infoUserTeam() {
        return taskRepository.infoUserTeam();
    }

    /**
     * teamName and page pass through untouched; an empty name is not filtered here.
     */
    public LiveData<ApiResponse<List<FreeTeamBean>>> teamSearch(String teamName, int page) {
        return taskRepository.teamSearch(teamName, page);
    }

    /**
     * teamId is a long, matching teamCard; both are passed as given.
     */
    public LiveData<ApiResponse<String>> teamJoin(long teamId) {
        return taskRepository.teamJoin(teamId);
    }

    public LiveData<ApiResponse<TeamCardBean>> teamCard(long teamId) {
        return taskRepository.teamCard(teamId);
    }

    /**
     * Releasing cancels pending requests once the owner is gone; the delegate is not used after.
     */
    @Override
    protected void onCleared() {
        // Base cleanup runs first, then this class releases the repository it created, which the
        // base class does not hold.
        super.onCleared();
        taskRepository.release();
    }
}
