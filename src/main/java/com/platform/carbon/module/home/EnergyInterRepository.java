package com.platform.carbon.module.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.http.api.EnergyInterApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 能量版首页
 */
public class EnergyInterRepository extends BaseRepository {

    public static final String TAG = "EnergyInterRepository";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private EnergyInterApi energyInterApi;

    private Disposable energyInterDisposable;

    private Disposable energyConvertDisposable;

    private Disposable userMissionDisposable;

    private Disposable teamSendDisposable;

    private Disposable readSendDisposable;

    /**
     * Keyed by item id; see collectEnergy.
     */
    private Map<String, MutableLiveData<ApiResponse<EnergyCollectBean>>> collectLiveDataMap = new HashMap<>();
    private MutableLiveData<ApiResponse<EnergyInterBean>> energyInterLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<Object>> energyConvertLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<UserMissionBean>> userMissionLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<List<TeamSendBean>>> teamSendLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<Object>> readSendLiveData = new MutableLiveData<>();

    public EnergyInterRepository() {
        energyInterApi = generateApi(EnergyInterApi.class);
    }

    public LiveData<ApiResponse<EnergyInterBean>> getEnergyInterData() {
        // Cancels any request still in flight so an older response cannot overwrite a newer one in
        // the shared LiveData.
        checkAndDispose(energyInterDisposable);
        energyInterDisposable = energyInterApi.getEnergyInterData(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    // setValue is only legal on the main thread; io2main delivers results there.
                    energyInterLiveData.setValue(apiResponse);
                }, error -> {
                    // Network or parsing failures are turned into an error ApiResponse so
                    // observers get one value type for both outcomes.
                    ApiResponse<EnergyInterBean> apiResponse = getErrorResponse(error);
                    energyInterLiveData.setValue(apiResponse);
                });
        compositeDisposable.add(energyInterDisposable);
        // The same LiveData instance is returned on every call, so observers attached once see all
        // later results.
        return energyInterLiveData;
    }

    public LiveData<ApiResponse<EnergyCollectBean>> collectEnergy(final String id, String scene, int position,
            final int level, final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("scene", scene);
        map.put("type", type);
        // One LiveData per id is cached for the repository's lifetime, so repeated collects of the
        // same id feed the same observers; entries are never removed.
        MutableLiveData<ApiResponse<EnergyCollectBean>> liveData = collectLiveDataMap.get(id);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            collectLiveDataMap.put(id, liveData);
        }
        final MutableLiveData<ApiResponse<EnergyCollectBean>> finalLiveData = liveData;
        // Unlike the other calls, earlier collect requests are not cancelled, so several collects
        // for different ids can run at once.
        Disposable disposable = energyInterApi.collectEnergy(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .doOnNext(new Consumer<ApiResponse<EnergyCollectBean>>() {
                    @Override
                    public void accept(ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse)
                            throws Exception {
                        // A failed or empty response still gets a placeholder bean carrying the
                        // id, so the subscriber below can set level, position and type without a
                        // null check.
                        if (!energyCollectBeanApiResponse.isSuccess() || energyCollectBeanApiResponse.getData() == null) {
                            energyCollectBeanApiResponse.setData(new EnergyCollectBean(id));
                        }
                    }
                })
                .subscribe(new Consumer<ApiResponse<EnergyCollectBean>>() {
                    @Override
                    public void accept(ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse)
                            throws Exception {
                        // The caller's level, position and type are copied onto the result so the
                        // observer can tell which item the response belongs to.
                        energyCollectBeanApiResponse.getData().setLevel(level);
                        energyCollectBeanApiResponse.getData().setPosition(position);
                        energyCollectBeanApiResponse.getData().setType(type);
                        finalLiveData.setValue(energyCollectBeanApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors also carry a bean with the id, so observers keyed by id can react
                        // to the failure the same way as to a success.
                        ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse = getErrorResponse(throwable);
                        energyCollectBeanApiResponse.setData(new EnergyCollectBean(id));
                        finalLiveData.setValue(energyCollectBeanApiResponse);
                    }
                });
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> convertEnergy(String type, String exchangeAssets, String exchangeAmt,
            String walletNo, String walletName, String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("exchangeAssets", exchangeAssets);
        map.put("exchangeAmt", exchangeAmt);
        map.put("walletNo", walletNo);
        map.put("walletName", walletName);
        map.put("phone", phone);
        // Disposing before sending means a second convert cancels the first one's delivery, not
        // necessarily the server-side action.
        checkAndDispose(energyConvertDisposable);
        energyConvertDisposable = energyInterApi.convertEnergy(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    energyConvertLiveData.setValue(apiResponse);
                }, error -> {
                    ApiResponse<Object> apiResponse = getErrorResponse(error);
                    energyConvertLiveData.setValue(apiResponse);
                });
        compositeDisposable.add(energyConvertDisposable);
        return energyConvertLiveData;
    }

    public LiveData<ApiResponse<UserMissionBean>> userMission() {
        checkAndDispose(userMissionDisposable);
        Map<String, String> map = new HashMap<>();
        // Assumes a logged-in user; a null user info here throws before any request is made.
        map.put("token", Global.getUserInfoBean().getToken());
        userMissionDisposable = energyInterApi.userMission(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    userMissionLiveData.setValue(apiResponse);
                }, error -> {
                    ApiResponse<UserMissionBean> apiResponse = getErrorResponse(error);
                    userMissionLiveData.setValue(apiResponse);
                });
        compositeDisposable.add(userMissionDisposable);
        return userMissionLiveData;
    }

    public LiveData<ApiResponse<List<TeamSendBean>>> teamSendData() {
        checkAndDispose(teamSendDisposable);
        teamSendDisposable = energyInterApi.teamSendData(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    teamSendLiveData.setValue(apiResponse);
                }, error -> {
                    ApiResponse<List<TeamSendBean>> apiResponse = getErrorResponse(error);
                    teamSendLiveData.setValue(apiResponse);
                });
        compositeDisposable.add(teamSendDisposable);
        return teamSendLiveData;
    }

    public LiveData<ApiResponse<Object>> readSendData() {
        checkAndDispose(readSendDisposable);
        readSendDisposable = energyInterApi.ReadSendData(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    readSendLiveData.setValue(apiResponse);
                }, error -> {
                    ApiResponse<Object> apiResponse = getErrorResponse(error);
                    readSendLiveData.setValue(apiResponse);
                });
        compositeDisposable.add(readSendDisposable);
        return readSendLiveData;
    }

    @Override
    public void release() {
        // Disposing the composite also disposes any Disposable added later, so the repository
        // cannot be reused after release.
        compositeDisposable.dispose();
    }

}
