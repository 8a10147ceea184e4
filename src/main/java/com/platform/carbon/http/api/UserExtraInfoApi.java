package com.platform.carbon.http.api;

import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.CardInfoBean;
import com.platform.carbon.bean.MemInfoBean;
import com.platform.carbon.bean.MemSkuBean;
import com.platform.carbon.bean.PayCarbonBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.bean.VipGetBean;
import com.platform.carbon.bean.sign.NoSignBean;
import com.platform.carbon.bean.sign.SignBean;
import com.platform.carbon.bean.sign.SignDetailBean;
import com.platform.carbon.bean.sign.SignFragBean;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.bean.sign.SignRewardBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Service for user authorisations, carbon assets, identity and profile edits, the fortune sign-in
 * (求签) and the VIP membership. POST methods take a caller-built RequestBody; GET methods take
 * no body.
 */
public interface UserExtraInfoApi {
    //查询用户认证列表信息
    @POST("https://api.app-backend.example/user/queryAuthList")
    Observable<ApiResponse<UserAuthBean>> userAuthList(@Body RequestBody requestBody);
    //查询用户碳资产图表信息
    @POST("https://api.app-backend.example/myCarbonAssets/myData")
    Observable<ApiResponse<CarbonAssetBean>> getUserCarbonAssetInfo(@Body RequestBody requestBody);

    //查询用户身份
    @POST("https://api.app-backend.example/identity/getIdentity")
    Observable<ApiResponse<Object>> getIdentity(@Body RequestBody requestBody);


    //修改用户信息
    @POST("https://api.app-backend.example/user/updateInfo")
    Observable<ApiResponse<Object>> modifyUserInfo(@Body RequestBody requestBody);

    //注销账号
    @POST("https://api.app-backend.example/user/destroy")
    Observable<ApiResponse<Object>> destroyAccount(@Body RequestBody requestBody);

    /**
     * Posts the caller-built body to thirdLogin/unbind, the counterpart of LoginApi.wechatBind,
     * which posts to thirdLogin/bindingWx. wechatBind returns a Call, but this method returns an
     * Observable. Nothing is sent until that Observable is subscribed, and each subscription sends
     * a new request. A caller that re-subscribes after an error therefore repeats the unbind. The
     * payload type is Object, so no typed bean comes back.
     */
    @POST("https://api.app-backend.example/thirdLogin/unbind")
    Observable<ApiResponse<Object>> unBindOther(@Body RequestBody requestBody);


    /**
     * Uses the same qinDaoTongCancelAuth URL as EnergyTaskApi.unBindQCard. That method declares
     * String as its payload, while this one declares Object, so the two differ only in how the
     * response data is typed. In both cases the caller builds the RequestBody. The matching bind
     * call, bindQCard to qinDaoTongAuth, lives only in EnergyTaskApi.
     */
    @POST("https://api.app-backend.example/qinDaoTong/qinDaoTongCancelAuth")
    Observable<ApiResponse<Object>> unBindQinDaoTong(@Body RequestBody requestBody);


    @POST("https://api.app-backend.example/user/cancelT3Auth")
    Observable<ApiResponse<Object>> unBindT3(@Body RequestBody requestBody);

    //求签记录（某日所在周）
    @POST("https://api.app-backend.example/fortuneSign/record")
    Observable<ApiResponse<List<SignBean>>> signRecord(@Body RequestBody requestBody);

    //累计求签天数
    @GET("https://api.app-backend.example/fortuneSign/days")
    Observable<ApiResponse<String>> signDays();

    //补签卡数量
    @GET("https://api.app-backend.example/fortuneSign/cardNum")
    Observable<ApiResponse<String>> cardNum();

    //签文碎片信息
    @GET("https://api.app-backend.example/fortuneSign/info")
    Observable<ApiResponse<SignFragBean>> signInfo();

    //求签（含补签）
    @POST("https://api.app-backend.example/fortuneSign/sign")
    Observable<ApiResponse<SignBean>> signIn(@Body RequestBody requestBody);

    //可补签日期
    @GET("https://api.app-backend.example/fortuneSign/noSignDays")
    Observable<ApiResponse<List<NoSignBean>>> nosignDays();

    //兑换奖励列表
    @GET("https://api.app-backend.example/fortuneSign/rewardList")
    Observable<ApiResponse<List<SignGetBean>>> signReward(@Query("actCode") String actCode, @Query("prizeGroup") String prizeGroup);

    //求签历史
    @GET("https://api.app-backend.example/fortuneSign/history")
    Observable<ApiResponse<List<SignBean>>> signHistory();

    //碎片兑换
    @POST("https://api.app-backend.example/fortuneSign/exchange")
    Observable<ApiResponse<SignRewardBean>> signExchange(@Body RequestBody requestBody);

    //补签卡详情
    @GET("https://api.app-backend.example/fortuneSign/detail")
    Observable<ApiResponse<SignDetailBean>> signDetail();

    //分享回调
    @POST("https://api.app-backend.example/fortuneSign/shareBack")
    Observable<ApiResponse<Object>> shareBack(@Body RequestBody requestBody);

    //会员权益说明（字典）
    @GET("https://api.app-backend.example/dictionary/getByCode")
    Observable<ApiResponse<VipDicBean>> getDic(@Query("code") String code);

    //会员状态，code "11" 表示非会员
    @GET("https://api.app-backend.example/member/state")
    Observable<ApiResponse<VipGetBean>> memState();

    //服务器时间（毫秒字符串）
    @GET("https://api.app-backend.example/common/time")
    Observable<ApiResponse<String>> commonTime();

    //会员套餐
    @GET("https://api.app-backend.example/member/sku")
    Observable<ApiResponse<List<MemSkuBean>>> memSku();

    //会员中心信息与奖品列表
    @POST("https://api.app-backend.example/member/info")
    Observable<ApiResponse<MemInfoBean>> memInfo(@Body RequestBody requestBody);

    //开通会员（数字人民币下单）
    @POST("https://api.app-backend.example/member/open")
    Observable<ApiResponse<PayCarbonBean>> memOpen(@Body RequestBody requestBody);

    //查询最近订单状态，"02" 表示已支付
    @GET("https://api.app-backend.example/member/order")
    Observable<ApiResponse<String>> memOrder();

    //领取会员奖品
    @POST("https://api.app-backend.example/member/drawPrize")
    Observable<ApiResponse<String>> memDrawPrize(@Body RequestBody requestBody);

    //可抵扣的碳资产
    @GET("https://api.app-backend.example/member/payCarbonInfo")
    Observable<ApiResponse<PayCarbonBean>> getPayCarbonInfo();

    //卡券数量
    @GET("https://api.app-backend.example/user/cardInfo")
    Observable<ApiResponse<List<CardInfoBean>>> cardInfo();

    //城市授权状态
    @GET("https://api.app-backend.example/user/cityAuth")
    Observable<ApiResponse<Boolean>> userAuth();

    //城市授权
    @POST("https://api.app-backend.example/user/cityAuth/agree")
    Observable<ApiResponse<Object>> authFlow(@Body RequestBody requestBody);

    //是否允许他人收取能量
    @POST("https://api.app-backend.example/user/updateCollect")
    Observable<ApiResponse<Object>> updateCollect(@Body RequestBody requestBody);
}
