/*
 * Runs the login-related network calls and hands each result to the UI as LiveData. Each public
 * method builds a JSON body from a string map and sends it through loginApi. The reply passes
 * through ApiResponseTransformer and io2main, and the LiveData gets either the response or
 * getErrorResponse(throwable). Every subscription joins one CompositeDisposable that release()
 * disposes. Login replies carry an encrypted user record, which handleLoginResult decrypts, stores
 * through Global and uses to set the push alias. refreshUserInfo alone reuses a shared LiveData
 * and only reaches the server when a stored login, token and device code exist.
 */
package com.platform.carbon.module.login.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.bean.AppInfoBean;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.bean.VerificationBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.http.api.LoginApi;
import com.platform.carbon.http.exception.ExceptionHelper;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;
import com.platform.carbon.utils.AESEncrypt;
import com.platform.carbon.utils.RSAEncrypt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginRepository extends BaseRepository {

    public static final String TAG = "LoginRepository";

    /**
     * Created once in the constructor by generateApi and shared by every request method below.
     */
    private LoginApi loginApi;

    /**
     * Collects every subscription made here so that release() can cancel them together; RxJava
     * disposes anything added after that at once, so later calls deliver nothing.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Latest verify-code request, kept so the next sendLoginVerifyCode call can pass it to
     * checkAndDispose before sending again.
     */
    private Disposable sendMessageCodeDisposable;

    /**
     * Only used by handleLoginResult to set the push alias.
     */
    private Context context;

    /**
     * Latest refreshUserInfo subscription, handled the same way as sendMessageCodeDisposable.
     */
    private Disposable autoLoginDisposable;

    /**
     * One instance for all refreshUserInfo calls, so observers attached earlier also receive later
     * refreshes.
     */
    private MutableLiveData<ApiResponse<LoginResultBean>> autoLoginLiveData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<VerificationBean>> codeLiveData = new MutableLiveData<>();

    public LoginRepository(Context context) {
        this.context = context;
        loginApi = generateApi(LoginApi.class);
    }

    /**
     * Each call returns a fresh LiveData and always sends type "1" alongside the phone, its signed
     * form and the secretIV.
     */
    public LiveData<ApiResponse<Object>> sendLoginVerifyCode(String phone,String signPhone,String secretIV) {
        MutableLiveData<ApiResponse<Object>> result = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(sendMessageCodeDisposable);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "1");
        map.put("secretIV", secretIV);
        map.put("signPhone", signPhone);
        RequestBody requestBody = getJsonRequestBody(map);
        // Stored in both places: the field lets the next call find this request, the composite
        // lets release() cancel it.
        disposable = sendMessageCodeDisposable = loginApi.getIdentifyCode(requestBody)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result::setValue, throwable -> result.setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return result;
    }

    /**
     * Reads the token from Global's stored user, so a user must already be saved there for this
     * request to carry a token.
     */
    public LiveData<ApiResponse<VerificationBean>> identifyCodeInfo(String secretCode) {
        MutableLiveData<ApiResponse<VerificationBean>> result = new MutableLiveData<>();
        Disposable disposable;
        // The cast gives the null argument the Disposable type for checkAndDispose's overload
        // resolution.
        checkAndDispose((Disposable) null);
        Map<String, String> map = new HashMap<>();
        map.put("token", Global.getUserInfoBean().getToken());
        map.put("secretCode", secretCode);
        RequestBody requestBody = getJsonRequestBody(map);
        disposable = loginApi.identifyCodeInfo(requestBody)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result::setValue, throwable -> result.setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return result;
    }

    /**
     * Sends the code and, on a successful reply with data, runs handleLoginResult to decrypt and
     * store the user. The response is emitted in every branch, so the caller gets the server reply
     * whether or not decryption worked.
     */
    public LiveData<ApiResponse<LoginResultBean>> wechatLogin(String code){
        LiveData<ApiResponse<LoginResultBean>> live = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        // The blocking execute() call sits inside Observable.create so it runs on the scheduler
        // that io2main applies below rather than on the caller's thread.
        disposable = Observable.<ApiResponse<LoginResultBean>>create(e->{
            Map<String,String> map = new HashMap<>();
            map.put("code",code);
            ApiResponse<LoginResultBean> response = loginApi.wechatLogin(getJsonRequestBody(map)).execute().body();
            if (response.isSuccess() && response.getData() != null) {
                if(handleLoginResult(response.getData())) {
                    e.onNext(response);
                    e.onComplete();
                }
                else{
                    e.onNext(response);
                    e.onComplete();
                }
            } else {
                e.onNext(response);
                e.onComplete();
            }
        }).
                compose(ApiResponseTransformer.transform()).
                compose(RxScheduleMapper.io2main()).
                subscribe(response-> ((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue((ApiResponse<LoginResultBean>) response),
                        throwable -> ((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return  live;
    }

    /**
     * Forwards the bind reply unchanged; no user data is decrypted or saved here.
     */
    public LiveData<ApiResponse<String>> wechatBind(String code){
        LiveData<ApiResponse<String>> live = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable=Observable.<ApiResponse<String>>create(e->{
            Map<String,String> map = new HashMap<>();
            map.put("code",code);
            ApiResponse<String> response = loginApi.wechatBind(getJsonRequestBody(map)).execute().body();
            if (response.isSuccess() && response.getData() != null) {
                    e.onNext(response);
                    e.onComplete();
            } else {
                e.onNext(response);
                e.onComplete();
            }
        }).
                compose(ApiResponseTransformer.transform()).
                compose(RxScheduleMapper.io2main()).
                subscribe(response->((MutableLiveData<ApiResponse<String>>) live).setValue((ApiResponse<String>) response),
                        throwable -> ((MutableLiveData<ApiResponse<String>>) live).setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return live;
    }

    /**
     * Logs in with phone and code. A successful reply whose user record cannot be decrypted is
     * turned into the parse exception. That exception reaches the LiveData as getErrorResponse. A
     * non-success reply is passed on as is.
     */
    public LiveData<ApiResponse<LoginResultBean>> verifyLogin(String phone,String identifyCode,String secretIV,String signPhone) {
        LiveData<ApiResponse<LoginResultBean>> live = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = Observable.<ApiResponse<LoginResultBean>>create(e->{
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", identifyCode);
            map.put("secretIV", secretIV);
            map.put("signPhone", signPhone);
            ApiResponse<LoginResultBean> response = loginApi.verifyLogin(getJsonRequestBody(map)).execute().body();
            // Example: isSuccess true with data, decryption fails → handleLoginResult returns
            // false → onError; isSuccess false → onNext with the server's reply.
            if (response.isSuccess() && response.getData() != null) {
                if(handleLoginResult(response.getData())) {
                    e.onNext(response);
                    e.onComplete();
                }
                else{
                    e.onError(ExceptionHelper.getParseException());
                }
            } else {
                e.onNext(response);
                e.onComplete();
            }
        }).
                compose(ApiResponseTransformer.transform()).
                compose(RxScheduleMapper.io2main()).
                subscribe(response->((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue((ApiResponse<LoginResultBean>) response),
                        throwable -> ((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return live;
    }

    /**
     * Same success, parse-failure and pass-through handling as verifyLogin, but the body carries
     * only the token.
     */
    public LiveData<ApiResponse<LoginResultBean>> oneLogin(String token) {
        MutableLiveData<ApiResponse<LoginResultBean>> result = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = Observable.<ApiResponse<LoginResultBean>>create(e -> {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            RequestBody requestBody = getJsonRequestBody(map);
            ApiResponse<LoginResultBean> response = loginApi.oneyLogin(requestBody).execute().body();
            if (response.isSuccess() && response.getData() != null) {
                if(handleLoginResult(response.getData())) {
                    e.onNext(response);
                    e.onComplete();
                }
                else{
                    e.onError(ExceptionHelper.getParseException());
                }
            } else {
                e.onNext(response);
                e.onComplete();
            }
        }).
                compose(ApiResponseTransformer.transform()).
                compose(RxScheduleMapper.io2main()).
                subscribe(response -> ((MutableLiveData<ApiResponse<LoginResultBean>>) result).setValue((ApiResponse<LoginResultBean>) response),
                        throwable -> ((MutableLiveData<ApiResponse<LoginResultBean>>) result).setValue(getErrorResponse(throwable)));
                compositeDisposable.add(disposable);
                return result;
    }

    /**
     * Sends beginning only when actLocation is exactly "act". For example, ("home", "x") sends
     * just actLocation. actLocation must not be null because equals is called on it.
     */
    public LiveData<ApiResponse<List<ActiviBean>>> getActivList(String actLocation, String beginning) {
        MutableLiveData<ApiResponse<List<ActiviBean>>> result = new MutableLiveData<>();
        Disposable disposable;
        Map<String, String> map = new HashMap<>();
        map.put("actLocation", actLocation);
        if (actLocation.equals("act")){
            map.put("beginning", beginning);
        }
        checkAndDispose((Disposable) null);
        // Built with getJsonObRequestBody rather than the getJsonRequestBody used by the other
        // requests.
        RequestBody requestBody = getJsonObRequestBody(map);
        disposable = loginApi.getActiviList(requestBody)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(result::setValue, throwable -> result.setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return result;
    }

    /**
     * Same flow as verifyLogin; here the code is sent under the key "verifyCode" together with
     * openId and nickname.
     */
    public LiveData<ApiResponse<LoginResultBean>> weChatBindLogin(String phone,String identifyCode,String secretIV,String signPhone, String openId, String nickname) {
        LiveData<ApiResponse<LoginResultBean>> live = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);

        disposable = Observable.<ApiResponse<LoginResultBean>>create(e -> {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("verifyCode", identifyCode);
            map.put("secretIV", secretIV);
            map.put("openId", openId);
            map.put("nickname", nickname);
            map.put("signPhone", signPhone);
            ApiResponse<LoginResultBean> response = loginApi.wechatBindLogin(getJsonRequestBody(map)).execute().body();
            if (response.isSuccess() && response.getData() != null) {
                if(handleLoginResult(response.getData())) {
                    e.onNext(response);
                    e.onComplete();
                }
                else{
                    e.onError(ExceptionHelper.getParseException());
                }
            } else {
                e.onNext(response);
                e.onComplete();
            }
        }).
                compose(ApiResponseTransformer.transform()).
                compose(RxScheduleMapper.io2main()).
                subscribe(response->((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue((ApiResponse<LoginResultBean>) response),
                        throwable -> ((MutableLiveData<ApiResponse<LoginResultBean>>) live).setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return live;
    }

    /**
     * Re-fetches the current user and stores the decrypted result again. When the stored state is
     * incomplete, nothing is emitted and the LiveData keeps its previous value.
     */
    public LiveData<ApiResponse<LoginResultBean>> refreshUserInfo() {
        Disposable disposable;
        checkAndDispose(autoLoginDisposable);
        disposable = autoLoginDisposable = Observable.create((ObservableEmitter<Boolean> e) -> {
            AppInfoBean appInfoBean = Global.getAppInfoBean();
            UserInfoBean userInfoBean = Global.getUserInfoBean();
            // All four must hold: logged in, app info present, a non-empty token and a non-empty
            // device coding.
            if (Global.isLogin() && appInfoBean != null && !TextUtils.isEmpty(userInfoBean.getToken()) && !TextUtils.isEmpty(appInfoBean.getDeviceCoding())) {
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        }).flatMap(b -> {
            if (b) {
                return loginApi.refreshUserInfo(getJsonRequestBody());
            } else {
                // Completes without emitting, so neither the doOnNext step nor the subscriber's
                // LiveData update runs.
                return Observable.create(e -> e.onComplete());
            }
        }).compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .doOnNext(response -> {
                    // Only successful replies with data are decrypted; throwing here sends the
                    // parse exception to the error handler instead of delivering the response.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (!handleLoginResult(response.getData())) {
                            throw ExceptionHelper.getParseException();
                        }
                    }
                })
                .subscribe(response -> {
                    if(response != null) {
                        autoLoginLiveData.setValue(response);
                    }
                }, throwable -> {
                    // Request, transform and parse failures all end up in the same shared LiveData
                    // as an error response.
                    ApiResponse<LoginResultBean> errorResponse = getErrorResponse(throwable);
                    autoLoginLiveData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return autoLoginLiveData;
    }

    /**
     * Returns false without touching stored state when decryption yields null. Otherwise it saves
     * the register time under "REGISTER" and registers a push alias made from randomSeq and
     * userId. It then saves the user through Global.
     */
    private boolean handleLoginResult(LoginResultBean resultBean) {
        UserInfoBean userInfoBean = decryptUserInfo(resultBean);
        if (userInfoBean == null) {
            return false;
        }
        MyApplication.saveString("REGISTER",userInfoBean.getRegisterTime());
        String alias = userInfoBean.getRandomSeq()+userInfoBean.getUserId();
        // The 0 is the sequence number passed to the push library with this alias request.
        JPushInterface.setAlias(context, 0,alias);
        Log.d("Push", "Alias = "+alias);
        // userInfoBean is non-null at this point, so saveInfo always takes its save branch from
        // here.
        saveInfo(userInfoBean);
        return true;
    }

    /**
     * Returns null when the bean or either param is null, or when any step throws. Exceptions are
     * printed and swallowed. The decrypted text is parsed as JSON into UserInfoBean.
     */
    private UserInfoBean decryptUserInfo(LoginResultBean resultBean) {
        if (resultBean != null) {
            if (resultBean.getParam1() != null && resultBean.getParam2() != null) {
                String aesKey = resultBean.getParam1();
                String send = resultBean.getParam2();
                try {
                    // param2 is decrypted with the public key and then used to AES-decrypt param1
                    String decryptedAesKey = RSAEncrypt.decryptByPubKey(send, "MIIBIjANBgkqhkiG9w0JYTLGJFADPP9HOAIJEzUYKFMOfi+t8VP8bQ9OMDN8DKhmfrJjOPKa//e4U0Ui5eHV4nf9Xtrjjn3diQZGZvkhk2/OxH3PC2Ix/uf70+rtKbPRmxP7qhjkQAVMRieH7F1SbGVTMUSQ6OAqjdE/GJUE/rAQ8nEJ+a5NQgDfxW6RBlVbfHWS47/GsD7eS4EqfCakX/1L+LWfl6hTWH7CrHEkiJLDgGQAmNng27vtX/X5MdeL35hw5A6ERXFghSHGR2G5hpcSQxq4fWdGzHBdrLUCFIZ7vRYd4cwtT3HuZ81ljCHQ7+LsTkSh6p1ipHT57nzXXH7jP84ErUZ9hwj9J+b+W3XGIG/dw9un3e4LsO6gi8UzmyXFIZSD");
                    String result = AESEncrypt.decrypt(aesKey, "EnGEv1dh5MroYldu", decryptedAesKey);
                    Gson gson = new Gson();
                    // Gson returns null for empty input, which handleLoginResult then treats as a
                    // failed login.
                    UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
                    return userInfoBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Saves a non-null user through Global; a null one logs the user out instead.
     */
    private void saveInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            Global.saveUserInfo(userInfoBean);
        } else {
            Global.userLogOut();
        }
    }

    @Override
    public void release() {
        // Cancels every request started by this repository; any later call's request is disposed
        // immediately on being added.
        compositeDisposable.dispose();
    }
}
