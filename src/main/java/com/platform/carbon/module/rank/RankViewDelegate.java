/*
 * Acts as the view model for the rank screens. Each request for rank pages, team membership, team
 * search or joining a team is passed straight to one RankRepository, and its LiveData result is
 * returned unchanged. The repository is created with this object and released in onCleared, so
 * every call made on one instance shares it.
 */
package com.platform.carbon.module.rank;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class RankViewDelegate extends BaseViewDelegate {

    /**
     * Codes sent as categoryType. RankingActivity sends C when its category box is unchecked and H
     * when it is checked.
     */
    public static final String CATEGORY_TYPE_C = "01";
    public static final String CATEGORY_TYPE_H = "02";
    public static final String TIME_TYPE_ALL = "all";
    public static final String TIME_TYPE_DAY = "day";

    private RankRepository rankRepository = new RankRepository();

    public LiveData<ApiResponse<EnergyRankPageBean>> getRankPageInfo(String categoryType, String timeType,
            long companyId,int rankType) {
        return rankRepository.getRankPageInfo(categoryType, timeType,companyId,rankType);
    }

    public LiveData<ApiResponse<List<MyTeamBean>>>getMyTeam(){
        return rankRepository.getMyTeamInfo();
    }

    public LiveData<ApiResponse<Object>> leaveTeam(long companyId){
        return rankRepository.leaveTeamInfo(companyId);
    }
    public LiveData<ApiResponse<SearchTeamBean>>searchTeam(String companyName){
        return rankRepository.searchTeam(companyName);
    }
    public LiveData<ApiResponse<SearchTeamBean>>searchTeamIn(String companyId,String word){
        return rankRepository.searchTeamIn(companyId,word);
    }
    public  LiveData<ApiResponse<JoinTeamBean>>joinTeam(String joinCode,long teamId,long serialId){
        return rankRepository.joinTeamInfo(joinCode,teamId,serialId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the shared repository when the owning view model is cleared. super.onCleared
        // runs first.
        rankRepository.release();
    }
}
