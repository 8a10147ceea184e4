/*
 * A base fragment that inflates its view once, caches it, and runs a fixed setup sequence on that
 * first inflation. It also runs a phone-number one-key login flow. login() asks for phone-state
 * permission, and loginMethod() starts the SDK and prefetches the number. login2() checks for a
 * SIM card and fetches the "login" activity list. activiObserver then picks one of two auth-page
 * themes for openLoginActivity(), whose token is exchanged on the server and handled by
 * loginObserver. loginViewDelegate exists only after initData() has run, so subclasses that
 * override it must call super before any login method is used.
 */
package com.platform.carbon.base.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.dialog.LoginSuccessDialog;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.login.logic.LoginViewDelegate;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.utils.AppInstallUtil;
import com.platform.carbon.utils.CommonUtil;
import com.platform.carbon.utils.ConfigUtils;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements FragmentInterface {
    protected Context mContext;
    protected View mView;
    /**
     * Set to true on every onCreateView call, including calls that reuse the cached view.
     */
    protected boolean isPrepared;
    /**
     * Set by the base requestNet(), so an override that skips super leaves it false.
     */
    protected boolean isLoaded;
    private LoginViewDelegate loginViewDelegate;

    public int result;
    /**
     * Not read or assigned anywhere in this class.
     */
    BaseActivity.ResultListener resultListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and load() runs only while mView is null, so a recreated view
        // hierarchy gets the same View object without repeating setup.
        if (mView == null) {
            mContext = getContext();
            // Falls back to the application context when getContext() returns null.
            if (null == mContext) mContext = MyApplication.AppContext;
            // An override of setLayoutView that returns a view is called twice, and the view from
            // the second call is the one kept.
            if (setLayoutView(inflater, container, savedInstanceState) == null) {
                mView = inflater.inflate(setLayoutViewId(), container, false);
            } else {
                mView = setLayoutView(inflater, container, savedInstanceState);
            }
            load(savedInstanceState);
        }
        setRetainInstance(false);
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reuse.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        isPrepared = true;
        return mView;
    }

    @Override
    public void initData() {
        // The delegate is scoped to this fragment; login2() and the one-key token callback both
        // use it.
        loginViewDelegate = ViewModelProviders.of(this).get(LoginViewDelegate.class);
    }

    @Override
    public void requestNet() {
        isLoaded = true;
    }

    /**
     * Runs getParams, initView, initData, initListener and then requestNet, so listeners see
     * initialised views and data before any network request starts.
     */
    private void load(Bundle savedInstanceState) {
        //获取参数
        getParams();
        //初始化view
        initView(mView, savedInstanceState);
        //初始化数据参数
        initData();
        //初始化View监听
        initListener();
        //请求网络数据
        requestNet();
    }

    public abstract int setLayoutViewId();

    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    //获取参数
    @Override
    public void getParams() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    public void vibrator() {
        // Vibrates for 300 ms, and only when Global.isShoke() is true.
        if (Global.isShoke()) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }
    }

    /**
     * This request code is shared by requestPermission() and the result handler below.
     */
    private final int MY_READ_PHONE_STATE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 0, loginMethod() runs whatever grantResults contains.
        switch (requestCode) {
            case MY_READ_PHONE_STATE:
                if (requestCode == MY_READ_PHONE_STATE) {
                    loginMethod();
                }
                break;
            default:
                break;
        }

    }

    public void requestPermission() {
        // If the permission is already granted, the login starts at once; otherwise the request
        // goes through the hosting activity with code 0.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_READ_PHONE_STATE);
        } else {
            loginMethod();
        }
    }

    private void loginMethod() {
        // The number prefetch is started inside the init callback, so it always runs after init
        // reports back, whatever the init code is.
        OneKeyLoginManager.getInstance().init(getActivity().getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                        if (code == 1022) {//成功
                            // Both branches do nothing once Global.isLogin() is true; otherwise a
                            // failed prefetch opens LoginActivity with enterType 2.
                            if (!Global.isLogin())
                                login2();
                        } else {
                            if (!Global.isLogin())
                                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("enterType", 2));
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录
     */
    public void login2() {
        // Without a SIM card the flow goes straight to LoginActivity. Otherwise the server's
        // activity list is observed with the host activity's lifecycle while a progress dialog is
        // shown.
        if (isSIM()) {
            ProgressDialog.show(getActivity());
            loginViewDelegate.getActiviList("login", "1").observe(getActivity(), activiObserver);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("enterType", 2));
        }
    }


    /**
     * A non-empty list selects theme 0. An empty list, null data or a failed response selects
     * theme 1.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            if (response.getData().size() > 0) {
                openLoginActivity(0);
            } else {
                openLoginActivity(1);
            }
        } else {
            openLoginActivity(1);
        }
    };

    /**
     * Reports a "general_login_click" analytics event with the given type as its "source".
     */
    public void loginEnter(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", type);
        MobclickAgent.onEventObject(mContext, "general_login_click", map);
    }



    public void login() {
        requestPermission();
    }


    /**
     * Reset to 0 by each openLoginActivity() call and overwritten only by action-2 events. The
     * click handlers treat 0 as the agreement not being ticked.
     */
    int codee;

    /**
     * @param type 0 有活动 1 无活动
     */
    public void openLoginActivity(int type) {
        codee = 0;
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int code, String message) {
                if (action == 2) {
                    codee = code;
                }
            }
        });
        // Both themes handle clicks the same way. With codee still 0 they show a toast and stay
        // open. Otherwise clickType 0 opens LoginActivity, with request code 100 when result is
        // non-zero, and any other clickType starts WeChat auth. The auth page is then closed and
        // all SDK listeners are cleared.
        ShanYanUIConfig uiConfig = ConfigUtils.getEConfig(getActivity(), clickType -> {
            if (codee == 0) {
                ToastUtil.showText(getActivity(), "请勾选协议");
            } else {
                if (clickType == 0) {
                    if (result != 0) {
                        getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
                    } else
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    wechatLogin("wx_login_dialog");
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
            }
        });
        ShanYanUIConfig uiConfig2 = ConfigUtils.getEConfig2(getActivity(), clickType -> {
            if (codee == 0) {
                ToastUtil.showText(getActivity(), "请勾选协议");
            } else {
                if (clickType == 0) {
                    if (result != 0) {
                        getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
                    } else
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    wechatLogin("wx_login_dialog");
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
            }
        });
        // For example, a server list with two entries gives type 0 and uiConfig; an empty list
        // gives type 1 and uiConfig2.
        if (type == 0) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig2, null);
        }

        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                switch (code) {
                    // If showing the privacy layout throws, the user is sent to the plain
                    // LoginActivity instead.
                    case 1000://获取授权页面成功
                        try {
                            ConfigUtils.setPrivacyLayoutVisible();
                        } catch (Exception e) {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                            e.printStackTrace();
                        }
                        break;
                    case 1031://控件点击事件回调
                        break;
                    // Every other code except 1031 opens LoginActivity with enterType 2.
                    default://获取授权页面失败
                        try {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("enterType", 2));
                        } catch (Exception e) {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    switch (code) {
                        case 1000:
                            // A success result is JSON holding a token, which is sent to the
                            // server through oneLogin. The result is observed with this fragment's
                            // lifecycle, and a JSON parse failure falls through to the catch
                            // below.
                            JSONObject jSONObject = new JSONObject(result);
                            String token = jSONObject.optString("token");
                            ProgressDialog.show(mContext);
                            loginViewDelegate.oneLogin(token).observe(BaseFragment.this, loginObserver);
                            break;
                        case 1011://用户点击授权页返回事件
                            break;
                        default:
                            // Other codes only hide the SDK loading indicator.
                            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                            break;
                    }

                } catch (Exception e) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * On success, reads the user id and phone from Global for analytics, posts LoginSuccessEvent
     * and closes the auth page. It opens NewMissionActivity for new registrations and shows the
     * success dialog in every success case.
     */
    private Observer<ApiResponse<LoginResultBean>> loginObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess()) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());//用户id
            map.put("User_phone", Global.getUserInfoBean().getPhone());//用户手机号
            MobclickAgent.onEventObject(mContext, "User.login", map);
            EventBus.getDefault().post(new LoginSuccessEvent());
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
            if (Global.getUserInfoBean().isNewReg()) {
                NewMissionActivity.start(getActivity(), true);
            }
            new LoginSuccessDialog(mContext, Global.getUserInfoBean().isNewReg(), Global.getUserInfoBean().getPhone()).show();
        } else {
            // A destroyed account gets a dialog whose confirm button dials
            // Global.getServicePhone(); any other failure shows the server message as a toast.
            if (response.isDestroyAccount()) {
                new CommonDialog().showCommonDialog(mContext, R.string.txt_destroy_account_title, R.string.txt_destroy_account_content, R.string.txt_destroy_account_contact, R.string.txt_destroy_account_ok, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        CommonUtil.call(mContext, Global.getServicePhone());
                    }

                    @Override
                    public void onCancelButtonClick() {
                    }
                });
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        }
    };


    //判断是否有sim卡
    public boolean isSIM() {
        // Only SIM_STATE_ABSENT counts as no card, so states such as unknown or not ready return
        // true.
        TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            //没有获取到手机卡
            return false;
        }
        return true;

    }

    /**
     * 微信登录
     *
     * @param state
     */
    public void wechatLogin(String state) {
        // Does nothing when WeChat is not installed, so no fallback screen is opened.
        if (AppInstallUtil.isWxInstalled(getActivity())) {
            goWechat(state);
        }
    }

    private void goWechat(String state) {
        // The API is created and registered before sending a SendAuth request with scope
        // snsapi_userinfo. The caller's state string is returned with the auth response, so the
        // sender can be recognised.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true); //自己填写可用的APPID
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        iwxapi.sendReq(req);
    }


    public void setResult() {
    }

    /**
     * Not implemented or referenced anywhere in this class.
     */
    interface ResultListener {
        void getResult();
    }
}
