/*
 * Wraps the energy and town endpoints of EnergyInterApi as LiveData for the home screen. Each
 * public method builds a request body, subscribes to the API call through ApiResponseTransformer
 * and RxScheduleMapper.io2main, and writes either the reply or the result of getErrorResponse into
 * the LiveData it returns, so failures reach the caller as values rather than exceptions. The five
 * methods from getEnergyInterData to readSendData each reuse one LiveData field and pass their
 * previous request's disposable to checkAndDispose before starting again. collectEnergy shares one
 * LiveData per energy id, while the town, weather and skin methods create a fresh LiveData on
 * every call. Every subscription goes into one CompositeDisposable, which release disposes.
 */
package com.platform.carbon.module.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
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

    /**
     * Holds every subscription this class makes so that release can dispose them together. Once a
     * CompositeDisposable is disposed, RxJava disposes anything added to it straight away, so
     * requests started after release never deliver.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Created once in the constructor by generateApi and used by every request method.
     */
    private EnergyInterApi energyInterApi;

    /**
     * Handle of the latest getEnergyInterData request, kept so the next call can pass it to
     * checkAndDispose. The other four single-slot handles below follow the same pattern for their
     * own methods.
     */
    private Disposable energyInterDisposable;

    private Disposable energyConvertDisposable;

    private Disposable userMissionDisposable;

    private Disposable teamSendDisposable;

    private Disposable readSendDisposable;

    /**
     * One LiveData per energy id passed to collectEnergy, created on first use. Entries are not
     * removed in this class, so a later collect of the same id returns the instance an earlier
     * caller may still be observing.
     */
    private Map<String, MutableLiveData<ApiResponse<EnergyCollectBean>>> collectLiveDataMap = new HashMap<>();
    /**
     * Shared by every getEnergyInterData call, so all callers get this same instance. Because
     * LiveData keeps its last value, a new observer first sees the previous reply before the fresh
     * one arrives.
     */
    private MutableLiveData<ApiResponse<EnergyInterBean>> energyInterLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<Object>> energyConvertLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<UserMissionBean>> userMissionLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<List<TeamSendBean>>> teamSendLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<Object>> readSendLiveData = new MutableLiveData<>();

    public EnergyInterRepository() {
        // Must complete before any request method runs, since all of them dereference
        // energyInterApi.
        energyInterApi = generateApi(EnergyInterApi.class);
    }

    public LiveData<ApiResponse<EnergyInterBean>> getEnergyInterData() {
        // The old handle goes to checkAndDispose first, so the field can then be overwritten with
        // the new request's handle.
        checkAndDispose(energyInterDisposable);
        energyInterDisposable = energyInterApi.getEnergyInterData(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    // setValue is LiveData's main-thread setter, so this line relies on io2main
                    // delivering results on the main thread.
                    energyInterLiveData.setValue(apiResponse);
                }, error -> {
                    // getErrorResponse turns a transport or parsing failure into an ApiResponse,
                    // so observers handle success and failure through the same type.
                    ApiResponse<EnergyInterBean> apiResponse = getErrorResponse(error);
                    energyInterLiveData.setValue(apiResponse);
                });
        // The handle is added to the composite as well as kept in the field, so release can
        // dispose it even if no later call replaces it.
        compositeDisposable.add(energyInterDisposable);
        return energyInterLiveData;
    }

    /**
     * Only id, scene and type go into the request body. Position and level never leave the device;
     * they are stamped onto the reply afterwards so the caller can tell which on-screen item the
     * result belongs to.
     */
    public LiveData<ApiResponse<EnergyCollectBean>> collectEnergy(final String id, String scene, int position,
            final int level, final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("scene", scene);
        map.put("type", type);
        // Lookup is by id, so a second collect for id "a" while the first is pending returns the
        // same LiveData, and both replies are posted to it in arrival order. There is no
        // checkAndDispose here, so collects for different ids run side by side.
        MutableLiveData<ApiResponse<EnergyCollectBean>> liveData = collectLiveDataMap.get(id);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            collectLiveDataMap.put(id, liveData);
        }
        // Copied into a final local so the anonymous consumers below can capture it.
        final MutableLiveData<ApiResponse<EnergyCollectBean>> finalLiveData = liveData;
        Disposable disposable = energyInterApi.collectEnergy(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .doOnNext(new Consumer<ApiResponse<EnergyCollectBean>>() {
                    @Override
                    public void accept(ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse)
                            throws Exception {
                        // Makes the data non-null: an unsuccessful reply, or one without data,
                        // gets a placeholder bean built from the id. This is what lets the
                        // subscriber below call setters on getData() without a null check.
                        if (!energyCollectBeanApiResponse.isSuccess() || energyCollectBeanApiResponse.getData() == null) {
                            energyCollectBeanApiResponse.setData(new EnergyCollectBean(id));
                        }
                    }
                })
                .subscribe(new Consumer<ApiResponse<EnergyCollectBean>>() {
                    @Override
                    public void accept(ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse)
                            throws Exception {
                        // Only this success path stamps level, position and type. The error path
                        // below sets just the id-based bean, so observers should not read those
                        // fields from a failed result.
                        energyCollectBeanApiResponse.getData().setLevel(level);
                        energyCollectBeanApiResponse.getData().setPosition(position);
                        energyCollectBeanApiResponse.getData().setType(type);
                        finalLiveData.setValue(energyCollectBeanApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiResponse<EnergyCollectBean> energyCollectBeanApiResponse = getErrorResponse(throwable);
                        // Same placeholder as in doOnNext, so observers can always read the id
                        // from getData() to tell which item failed.
                        energyCollectBeanApiResponse.setData(new EnergyCollectBean(id));
                        finalLiveData.setValue(energyCollectBeanApiResponse);
                    }
                });
        // The handle is not stored in a field, so a pending collect can only be stopped by
        // release.
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> convertEnergy(String type, String exchangeAssets, String exchangeAmt,
            String walletNo, String walletName, String phone) {
        // All six values go into the body exactly as given; nothing here checks them for null or
        // format.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("exchangeAssets", exchangeAssets);
        map.put("exchangeAmt", exchangeAmt);
        map.put("walletNo", walletNo);
        map.put("walletName", walletName);
        map.put("phone", phone);
        // Same replace-the-previous pattern as getEnergyInterData, tied to energyConvertDisposable
        // and energyConvertLiveData.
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
        // The token is read when the call is made, so Global must already return user info here or
        // this line throws. Among the maps built in this class, only this one carries a token
        // field.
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
        // Sends getJsonRequestBody() with no arguments, as getEnergyInterData and readSendData do;
        // the list type of the result comes straight from the API method.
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
        // Calls ReadSendData on the API. The payload is typed Object, so observers have no typed
        // data to read, only the response itself.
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

    /**
     * 小镇：是否已加入。Like the town calls below, each call gets its own LiveData, because the
     * town screens observe every call afresh.
     */
    public LiveData<ApiResponse<Boolean>> townJoin() {
        // A new instance per call with no stored handle, so parallel calls do not cancel each
        // other and each reply reaches only the LiveData returned by its own call.
        MutableLiveData<ApiResponse<Boolean>> liveData = new MutableLiveData<>();
        Disposable disposable = energyInterApi.townJoin()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<HomeTownTabBean>> homeguide() {
        MutableLiveData<ApiResponse<HomeTownTabBean>> liveData = new MutableLiveData<>();
        // This request takes no body argument, like townJoin, homeTownBuild, townProgress and
        // getSkin.
        Disposable disposable = energyInterApi.homeguide()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> creatTown(String townId, String buildingType, String buildingName,
            String buildingLocation, String buildingConfigId) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("townId", townId);
        map.put("buildingType", buildingType);
        map.put("buildingName", buildingName);
        map.put("buildingLocation", buildingLocation);
        map.put("buildingConfigId", buildingConfigId);
        // String-valued maps go through getJsonRequestBody, while maps holding ints, as in the int
        // overload of homeTownNewBuild, townDetail and updateTown, go through
        // getJsonObRequestBody.
        Disposable disposable = energyInterApi.creatTown(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * Delivers the bean itself, not the ApiResponse: a failure or an empty reply gives an empty
     * bean, whose lives list is null.
     */
    public LiveData<WeatherBean> getWeather() {
        MutableLiveData<WeatherBean> liveData = new MutableLiveData<>();
        // The city code is read from Global when the call is made, so a later location change
        // needs a new call.
        Disposable disposable = energyInterApi.getWeather(Global.getCurLocationCityCode())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(apiResponse -> {
                    WeatherBean weatherBean = apiResponse.getData();
                    // An unsuccessful reply or null data yields new WeatherBean(), so observers
                    // never receive null. They must tell an empty bean from a real one by its
                    // contents.
                    liveData.setValue(apiResponse.isSuccess() && weatherBean != null ? weatherBean : new WeatherBean());
                }, error -> liveData.setValue(new WeatherBean()));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<List<HomeTownBean>>> homeTownBuild() {
        MutableLiveData<ApiResponse<List<HomeTownBean>>> liveData = new MutableLiveData<>();
        Disposable disposable = energyInterApi.homeTownBuild()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 可建建筑列表；type is the tab of the town screen (1 all, 2 traffic, 3 play).
     */
    public LiveData<ApiResponse<List<HomeTownTabBean>>> homeTownNewBuild(int type) {
        MutableLiveData<ApiResponse<List<HomeTownTabBean>>> liveData = new MutableLiveData<>();
        HashMap<String, Object> map = new HashMap<>();
        // The int is boxed into an Object-valued map, which is why getJsonObRequestBody is used
        // instead of getJsonRequestBody.
        map.put("type", type);
        Disposable disposable = energyInterApi.homeTownBuildList(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * This no-argument overload calls homeTownNewBuild on the API, while the int overload calls
     * homeTownBuildList. The two share a name but reach different API methods and return different
     * types.
     */
    public LiveData<ApiResponse<Object>> homeTownNewBuild() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        Disposable disposable = energyInterApi.homeTownNewBuild(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<List<TownProgressBean>>> townProgress() {
        MutableLiveData<ApiResponse<List<TownProgressBean>>> liveData = new MutableLiveData<>();
        Disposable disposable = energyInterApi.townProgress()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<TownDetailBean>> townDetail(int userHaveFlag, String buildingConfigId, String buildingType) {
        MutableLiveData<ApiResponse<TownDetailBean>> liveData = new MutableLiveData<>();
        HashMap<String, Object> map = new HashMap<>();
        // userHaveFlag is sent as given; no range check is made here.
        map.put("userHaveFlag", userHaveFlag);
        map.put("buildingConfigId", buildingConfigId);
        map.put("buildingType", buildingType);
        Disposable disposable = energyInterApi.townDetail(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> townUpdate(String townName) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("townName", townName);
        Disposable disposable = energyInterApi.townUpdate(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> updateTown(String townId, String buildingType, String id, int nextLevel,
            String nextLevelId) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("townId", townId);
        map.put("buildingType", buildingType);
        map.put("id", id);
        map.put("nextLevel", nextLevel);
        // nextLevel and nextLevelId are passed through unchanged and sent side by side in one
        // body.
        map.put("nextLevelId", nextLevelId);
        Disposable disposable = energyInterApi.updateTown(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<List<SkinBean>>> getSkin() {
        MutableLiveData<ApiResponse<List<SkinBean>>> liveData = new MutableLiveData<>();
        // No request body is sent, so the skin list does not depend on any argument.
        Disposable disposable = energyInterApi.getSkin()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> updateSkin(String skin, String buildingConfigId) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("skin", skin);
        map.put("buildingConfigId", buildingConfigId);
        // Both strings are sent as given in a string map.
        Disposable disposable = energyInterApi.updateSkin(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, error -> liveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    @Override
    public void release() {
        // Disposes every request still running, including the per-call town ones. LiveData already
        // handed out keep their last value but receive nothing more, and later calls on this
        // repository will not deliver because the composite is already disposed.
        compositeDisposable.dispose();
    }

}
