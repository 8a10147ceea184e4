/*
 * Wraps the EnergyRankApi calls for rankings and teams. Each method packs its parameters into a
 * map, turns it into a request body with getJsonObRequestBody, composes ApiResponseTransformer and
 * RxScheduleMapper.io2main, and writes either the response or getErrorResponse(e) into a LiveData
 * it returns. The rank, my-team, join and leave calls each reuse one LiveData field, so repeated
 * calls return the same instance; the two searches create a new one per call. Each call first
 * hands its previous Disposable to checkAndDispose and adds the new one to compositeDisposable,
 * which release disposes.
 */
package com.platform.carbon.module.rank;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.http.api.EnergyRankApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankRepository extends BaseRepository {
    public static final String TAG = "RankRepository";
    /**
     * Collects every subscription started here so that release can dispose all of them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * One handle per endpoint, so a new call can cancel its own pending request without touching
     * the others; both search methods share searchTeamDisposable.
     */
    private Disposable rankPageDisposable;
    private Disposable myTeamDisposable;
    private Disposable joinTeamDisposable;
    private Disposable leaveTeamDisposable;
    private Disposable searchTeamDisposable;

    /**
     * Shared across calls: a later result overwrites the value, and an observer that attaches
     * after a result receives that latest value straight away.
     */
    private MutableLiveData<ApiResponse<EnergyRankPageBean>> rankPageLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse<List<MyTeamBean>>> myTeamData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse<JoinTeamBean>> joinTeamData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<Object>> leaveTeamData = new MutableLiveData<>();

    private EnergyRankApi rankApi = generateApi(EnergyRankApi.class);

    public RankRepository() {
    }

    /**
     * A companyId of -1 picks getEnergyRankData with only type and interval; any other value,
     * including 0, picks getEnergyRankCData with companyId and rankType added. For example ("x",
     * "day", 42, 1) sends type, interval, companyId 42 and rankType 1 to the company endpoint.
     */
    public LiveData<ApiResponse<EnergyRankPageBean>> getRankPageInfo(String type, String interval, long companyId, int rankType) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", type);
        maps.put("interval", interval);
        if (companyId != -1) {
            maps.put("companyId", companyId);
            maps.put("rankType", rankType);

            // Both branches share rankPageDisposable and rankPageLiveData, so a new request of
            // either kind replaces the pending one and writes to the same LiveData.
            checkAndDispose(rankPageDisposable);
            rankPageDisposable = rankApi.getEnergyRankCData(getJsonObRequestBody(maps))
                    .compose(ApiResponseTransformer.transform())
                    .compose(RxScheduleMapper.io2main())
                    .subscribe((response) -> {
                        // setValue must run on the main thread, so the scheduling composed above
                        // has to deliver results there.
                        rankPageLiveData.setValue(response);
                    }, e -> {
                        // Errors are turned into an ApiResponse, so observers see failures through
                        // the same LiveData instead of as an exception.
                        ApiResponse<EnergyRankPageBean> errorResponse = getErrorResponse(e);
                        rankPageLiveData.setValue(errorResponse);
                    });
            compositeDisposable.add(rankPageDisposable);
            return rankPageLiveData;
        } else {
            checkAndDispose(rankPageDisposable);
            rankPageDisposable = rankApi.getEnergyRankData(getJsonObRequestBody(maps))
                    .compose(ApiResponseTransformer.transform())
                    .compose(RxScheduleMapper.io2main())
                    .subscribe((response) -> {
                        rankPageLiveData.setValue(response);
                    }, e -> {
                        ApiResponse<EnergyRankPageBean> errorResponse = getErrorResponse(e);
                        rankPageLiveData.setValue(errorResponse);
                    });
            compositeDisposable.add(rankPageDisposable);
            return rankPageLiveData;
        }
    }

    public LiveData<ApiResponse<List<MyTeamBean>>> getMyTeamInfo() {
        // No parameters: an empty map is sent.
        Map<String, Object> maps = new HashMap<>();

        checkAndDispose(myTeamDisposable);
        myTeamDisposable = rankApi.getMyTeamCData(getJsonObRequestBody(maps))

                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe((response) -> {
                    myTeamData.setValue(response);
                }, e -> {
                    ApiResponse<List<MyTeamBean>> errorResponse = getErrorResponse(e);
                    myTeamData.setValue(errorResponse);
                });
        compositeDisposable.add(myTeamDisposable);
        return myTeamData;
    }

    /**
     * A value of -1 marks teamId or serialId as absent and leaves its key out, while joinCode is
     * always put; ("abc", -1, 7) sends only joinCode and serialId.
     */
    public LiveData<ApiResponse<JoinTeamBean>> joinTeamInfo(String joinCode, long teamId, long serialId) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("joinCode", joinCode);
        if (teamId != -1) {
            maps.put("teamId", teamId);
        }
        if (serialId != -1) {
            maps.put("serialId", serialId);
        }

        checkAndDispose(joinTeamDisposable);
        joinTeamDisposable = rankApi.joinTeamData(getJsonObRequestBody(maps))

                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe((response) -> {
                    joinTeamData.setValue(response);
                }, e -> {
                    ApiResponse<JoinTeamBean> errorResponse = getErrorResponse(e);
                    joinTeamData.setValue(errorResponse);
                });
        compositeDisposable.add(joinTeamDisposable);
        return joinTeamData;
    }


    public LiveData<ApiResponse<Object>> leaveTeamInfo(long id) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("teamId", id);

        checkAndDispose(leaveTeamDisposable);
        leaveTeamDisposable = rankApi.leaveTeamCData(getJsonObRequestBody(maps))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe((response) -> {
                    leaveTeamData.setValue(response);
                }, e -> {
                    ApiResponse<Object> errorResponse = getErrorResponse(e);
                    leaveTeamData.setValue(errorResponse);
                });
        compositeDisposable.add(leaveTeamDisposable);
        return leaveTeamData;
    }

    public LiveData<ApiResponse<SearchTeamBean>> searchTeam(String searchKey) {
        // A fresh LiveData per call, so callers must observe the instance that each call returns;
        // level is always 0.
        MutableLiveData<ApiResponse<SearchTeamBean>> data = new MutableLiveData<>();
        Map<String, Object> maps = new HashMap<>();
        maps.put("keyWord", searchKey);
        maps.put("level", 0);

        // Uses searchTeamDisposable. Starting a search cancels a pending search, but not a pending
        // leave request.
        checkAndDispose(searchTeamDisposable);
        searchTeamDisposable = rankApi.searchTeam(getJsonObRequestBody(maps))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe((response) -> {
                    data.setValue(response);
                }, e -> {
                    ApiResponse<SearchTeamBean> errorResponse = getErrorResponse(e);
                    data.setValue(errorResponse);
                });
        compositeDisposable.add(searchTeamDisposable);

        return data;
    }

    /**
     * keyWord is left out when searchKey is null or empty, so searchTeamIn("5", "") sends only
     * companyId.
     */
    public LiveData<ApiResponse<SearchTeamBean>> searchTeamIn(String companyId, String searchKey) {
        MutableLiveData<ApiResponse<SearchTeamBean>> data = new MutableLiveData<>();
        Map<String, Object> maps = new HashMap<>();
        if (searchKey != null && searchKey.length() > 0) {
            maps.put("keyWord", searchKey);
        }
        maps.put("companyId", companyId);

        // Shares searchTeamDisposable with searchTeam, so starting either search hands the other's
        // pending request to checkAndDispose.
        checkAndDispose(searchTeamDisposable);
        searchTeamDisposable = rankApi.searchTeamIn(getJsonObRequestBody(maps))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe((response) -> {
                    data.setValue(response);
                }, e -> {
                    ApiResponse<SearchTeamBean> errorResponse = getErrorResponse(e);
                    data.setValue(errorResponse);

                });
        compositeDisposable.add(searchTeamDisposable);
        return data;
    }
    /**
     * Once the composite is disposed, RxJava disposes any subscription added to it as soon as it
     * is added, so calls made after release get their subscriptions disposed right away.
     */
    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
