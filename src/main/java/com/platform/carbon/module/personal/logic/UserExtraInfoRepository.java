/*
 * Wraps calls to the user-extra-info HTTP API in Rx chains and hands each outcome back to the
 * caller as LiveData. Each method builds a parameter map where one is needed and turns it into a
 * request body with a base-class helper. It then passes the response through
 * ApiResponseTransformer and RxScheduleMapper and writes either the result or an error response
 * from getErrorResponse into a LiveData, so observers receive failures as values instead of
 * exceptions. Two methods reuse a LiveData and a Disposable kept in fields, while every other
 * method makes a fresh LiveData per call. All subscriptions go into one CompositeDisposable, which
 * release() disposes; any request added after that is disposed at once.
 */
package com.platform.carbon.module.personal.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.CardInfoBean;
import com.platform.carbon.bean.MemInfoBean;
import com.platform.carbon.bean.MemSkuBean;
import com.platform.carbon.bean.PayCarbonBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.bean.VipGetBean;
import com.platform.carbon.http.api.UserExtraInfoApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class UserExtraInfoRepository extends BaseRepository {
    /**
     * Holds every subscription this repository starts, including the ones also kept in the two
     * Disposable fields. Once release() disposes it, a CompositeDisposable disposes anything added
     * later instead of holding it, so the repository cannot be reused after release.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One LiveData serves every profile edit, and each modifyUserInfo call returns this same
     * object. An observer from an earlier call therefore also receives the results of later calls,
     * and a new observer gets the last stored value as soon as it is active.
     */
    private MutableLiveData<ApiResponse<Object>> modifyUserInfoLivaData = new MutableLiveData<>();
    /**
     * Shared across calls in the same way as the profile LiveData, here for
     * getUserCarbonAssetInfo.
     */
    private MutableLiveData<ApiResponse<CarbonAssetBean>> carbonAssetInfoLivaData = new MutableLiveData<>();
    /**
     * Handle of the latest profile-edit request; the next modifyUserInfo call hands it to
     * checkAndDispose before starting another. It starts as null, so the first call passes null.
     */
    private Disposable modifyUserInfoDisposable;
    private Disposable carbonAssetInfoDisposable;
    /**
     * Built once per repository by the base-class generateApi from the UserExtraInfoApi interface;
     * every request below goes through this instance.
     */
    private UserExtraInfoApi userExtraInfoApi = generateApi(UserExtraInfoApi.class);


    public LiveData<ApiResponse<Object>> modifyUserInfo(String imgUrl, String name) {
        checkAndDispose(modifyUserInfoDisposable);
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgUrl", imgUrl);
        params.put("userName", name);
        // The chained assignment stores the same handle in two places. The field is kept for the
        // next call's checkAndDispose, and the local is added to the composite so release() can
        // also stop this request.
        Disposable disposable = modifyUserInfoDisposable = userExtraInfoApi.modifyUserInfo(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result -> modifyUserInfoLivaData.setValue(result)
                        , e -> {
                            // The base-class getErrorResponse turns the throwable into an
                            // ApiResponse, which is posted like a normal result, so observers must
                            // check the response rather than expect an exception. Its generic type
                            // is inferred from the assignment target.
                            ApiResponse<Object> apiResponse = getErrorResponse(e);
                            modifyUserInfoLivaData.setValue(apiResponse);
                        });
        compositeDisposable.add(disposable);
        // The shared LiveData is returned before the request finishes and is filled later from the
        // subscribe callbacks. setValue is only legal on the main thread, and the io2main step
        // placed before subscribe has to provide that.
        return modifyUserInfoLivaData;
    }

    /**
     * 查询用户碳资产信息
     */
    public LiveData<ApiResponse<CarbonAssetBean>> getUserCarbonAssetInfo(){
        // Same pattern as modifyUserInfo: the previous asset request's handle goes through
        // checkAndDispose, and both results and errors land in the shared carbonAssetInfoLivaData.
        checkAndDispose(carbonAssetInfoDisposable);
        Disposable disposable = carbonAssetInfoDisposable = userExtraInfoApi.getUserCarbonAssetInfo(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result -> carbonAssetInfoLivaData.setValue(result)
                        , e -> {
                            ApiResponse<CarbonAssetBean> apiResponse = getErrorResponse(e);
                            carbonAssetInfoLivaData.setValue(apiResponse);
                        });
        compositeDisposable.add(disposable);
        return carbonAssetInfoLivaData;
    }

    public LiveData<ApiResponse<Object>> getIdentity() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // A new LiveData is made per call, so each caller sees only its own result.
        HashMap<String, Object> params = new HashMap<>();
        // Global.getUserInfoBean() and Global.getAppInfoBean() are dereferenced directly, so a
        // user and app info must already be set before this is called. Token and device code are
        // read at call time, not cached.
        params.put("token", Global.getUserInfoBean().getToken());
        params.put("deviceCoding", Global.getAppInfoBean().getDeviceCoding());
        Disposable disposable = userExtraInfoApi.getIdentity(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result ->
                                liveData.setValue(result)
                        , e -> {
                            liveData.setValue(getErrorResponse(e));
                        });
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<UserAuthBean>> getUserAuthList() {
        MutableLiveData<ApiResponse<UserAuthBean>> liveData = new MutableLiveData<>();
        // The auth-list request is not stored in a field, so only release() can stop it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", Global.getUserInfoBean().getToken());
        params.put("deviceCoding", Global.getAppInfoBean().getDeviceCoding());
        Disposable disposable = userExtraInfoApi.userAuthList(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result -> {
                    liveData.setValue(result);
                }, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> unBindOther(String type) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // This request is only tracked by the composite, so repeat calls run side by side, each
        // with its own LiveData.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", Global.getUserInfoBean().getToken());
        params.put("deviceCoding", Global.getAppInfoBean().getDeviceCoding());
        // The caller's type string is sent unchanged as unbindingType, next to the same token and
        // device code that getIdentity sends; a null type is put into the map as is.
        params.put("unbindingType", type);
        Disposable disposable = userExtraInfoApi.unBindOther(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result ->
                                liveData.setValue(result)
                        , e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> unBindT3() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // This request has no handle of its own and is never cancelled by a later call.
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the other unbind calls, this body carries the user's phone under authToken plus
        // two fixed literals, and has no token or device code.
        params.put("authToken", Global.getUserInfoBean().getPhone());
        params.put("authType", "08");
        params.put("channel", "t3Taxi");
        Disposable disposable = userExtraInfoApi.unBindT3(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result ->
                                liveData.setValue(result)
                        , e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> unBindQinDaoTong() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // Same body as getIdentity, token and device code only; only the endpoint tells this
        // request apart.
        params.put("token", Global.getUserInfoBean().getToken());
        params.put("deviceCoding", Global.getAppInfoBean().getDeviceCoding());
        Disposable disposable = userExtraInfoApi.unBindQinDaoTong(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result ->
                                liveData.setValue(result)
                        , e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 会员权益说明，取自字典 code "member_desc"。Each membership call below gets its own LiveData.
     */
    public LiveData<ApiResponse<VipDicBean>> getDic() {
        MutableLiveData<ApiResponse<VipDicBean>> liveData = new MutableLiveData<>();
        // No request body is built; the dictionary code goes straight to the API method as its
        // argument.
        Disposable disposable = userExtraInfoApi.getDic("member_desc")
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 会员状态；code "11" means not a member, and its data is still read.
     */
    public LiveData<ApiResponse<VipGetBean>> memState() {
        MutableLiveData<ApiResponse<VipGetBean>> liveData = new MutableLiveData<>();
        // memState, commonTime, memSku, memOrder, getPayCarbonInfo, cardInfo and userAuth pass no
        // arguments to the API at all; only the endpoint and the response type differ.
        Disposable disposable = userExtraInfoApi.memState()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 服务器时间，毫秒数的字符串
     */
    public LiveData<ApiResponse<String>> commonTime() {
        MutableLiveData<ApiResponse<String>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.commonTime()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<List<MemSkuBean>>> memSku() {
        MutableLiveData<ApiResponse<List<MemSkuBean>>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.memSku()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<MemInfoBean>> memInfo(int page, int size) {
        MutableLiveData<ApiResponse<MemInfoBean>> liveData = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // page and size go into the map as Integer values with no range check; for example,
        // memInfo(1, 20) yields page=1 and size=20. Maps holding ints or booleans go through
        // getJsonObRequestBody rather than getJsonRequestBody.
        params.put("page", page);
        params.put("size", size);
        Disposable disposable = userExtraInfoApi.memInfo(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 开通会员。payAmount is in cents; point is the deducted amount in the asset's own unit
     * (carbon grams for payType "07", points for "08", 0 otherwise).
     */
    public LiveData<ApiResponse<PayCarbonBean>> memOpen(int payAmount, String skuId, int point, String payType) {
        MutableLiveData<ApiResponse<PayCarbonBean>> liveData = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // Each argument is put into the body exactly as given; nothing here checks that payAmount
        // or point is non-negative, or that point agrees with payType.
        params.put("payAmount", payAmount);
        params.put("skuId", skuId);
        params.put("point", point);
        params.put("payType", payType);
        Disposable disposable = userExtraInfoApi.memOpen(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 最近订单状态；"02" means paid.
     */
    public LiveData<ApiResponse<String>> memOrder() {
        MutableLiveData<ApiResponse<String>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.memOrder()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<String>> memDrawPrize(String id) {
        MutableLiveData<ApiResponse<String>> liveData = new MutableLiveData<>();
        // This map is typed String to String, unlike the others, and still goes through
        // getJsonRequestBody; a null id is stored in the map as is.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        Disposable disposable = userExtraInfoApi.memDrawPrize(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<PayCarbonBean>> getPayCarbonInfo() {
        MutableLiveData<ApiResponse<PayCarbonBean>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.getPayCarbonInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<List<CardInfoBean>>> cardInfo() {
        MutableLiveData<ApiResponse<List<CardInfoBean>>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.cardInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 城市授权状态；true when the user has already agreed.
     */
    public LiveData<ApiResponse<Boolean>> userAuth() {
        MutableLiveData<ApiResponse<Boolean>> liveData = new MutableLiveData<>();
        Disposable disposable = userExtraInfoApi.userAuth()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    public LiveData<ApiResponse<Object>> authFlow() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // authFlow and destroyAccount both send the no-argument getJsonRequestBody() instead of a
        // parameter map.
        Disposable disposable = userExtraInfoApi.authFlow(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 是否允许他人收取能量
     */
    public LiveData<ApiResponse<Object>> updateCollect(boolean collectFlag) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // The flag is stored as a Boolean, so true and false are both sent. Nothing is cached
        // locally, so callers learn the outcome only from the returned LiveData.
        params.put("collectFlag", collectFlag);
        Disposable disposable = userExtraInfoApi.updateCollect(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 注销当前账号
     */
    public LiveData<ApiResponse<Object>> destroyAccount() {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // This method only sends the request and changes no local state such as Global; anything
        // that should follow a successful response has to react to the LiveData.
        Disposable disposable = userExtraInfoApi.destroyAccount(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    @Override
    public void release() {
        // Disposes every request still running, including those also tracked in the two Disposable
        // fields. Results that have not arrived are dropped, and any method called afterwards has
        // its subscription disposed as soon as it is added.
        compositeDisposable.dispose();
    }
}
