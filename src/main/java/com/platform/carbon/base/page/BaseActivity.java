/*
 * Base screen for the app's pages. It locks portrait orientation, registers each instance with
 * ActivityStack, and rescales display metrics so that layouts are sized against a 375dp-wide
 * screen with font scale fixed at 1. Every setContentView call runs the ActivityInterface hooks in
 * order, and initData creates the LoginViewDelegate that the login code needs later. Login starts
 * at login(), which checks the phone-state permission, initializes OneKeyLoginManager and
 * pre-fetches the number. Success leads through an activity-list request to the SDK auth page;
 * other outcomes lead to LoginActivity. A token from the auth page goes through
 * LoginViewDelegate.oneLogin, and loginObserver handles the reply.
 */
package com.platform.carbon.base.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.platform.carbon.base.function.ActivityStack;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.dialog.LoginSuccessDialog;
import com.platform.carbon.dialog.loadDialogUtils;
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

public class BaseActivity extends AppCompatActivity implements ActivityInterface  {
    /**
     * Last code the SDK action listener reported for type 2. It is reset to 0 on each
     * openLoginActivity, and the auth-page click handlers refuse to continue while it is 0.
     */
    int codee;
    protected Context mContext;
    protected AppCompatActivity mActivity;
    private LoginViewDelegate loginViewDelegate;
    private Dialog mDialog;
    /**
     * When nonzero, the password-login button starts LoginActivity for a result with request code
     * 100 instead of starting it plainly.
     */
    public int result;
    ResultListener resultListener;
    interface ResultListener{
        void getResult();
    }
    /**
     * When true, this page adds a limit flag to ActivityStack in init and removes it in onDestroy.
     */
    private boolean isLimited = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止横竖屏变化
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        mActivity = this;
        // Each instance is added here and removed in onDestroy; getCurrentActivity and
        // isActivityFront rely on this registration.
        ActivityStack.getInstance().addStack(this);
    }

    /**
     * Must be called before setContentView, because init reads the flag there. Setting it later
     * leaves onDestroy removing a flag that was never added.
     */
    public void setLimited(boolean limited) {
        isLimited = limited;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads funnel into init, so subclass hooks run only once a
        // layout exists.
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * Hooks run in a fixed order: parameters, views, data, listeners and finally network requests.
     * Because of this, requestNet can rely on views and data already being set up.
     */
    private void init() {
        getParams_2();
        initView();
        initData();
        initListener();
        requestNet();
        if (isLimited) ActivityStack.getInstance().addLimitFlag();
    }

    /**
     * Only records an analytics event tagged with the given source; it does not start any login
     * flow.
     */
    public void loginEnter(int source) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", source);
        MobclickAgent.onEventObject(mContext, "general_login_click", map);

    }

    @Override
    public void getParams_2() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Creates the delegate used by login2 and the token exchange. A subclass that overrides
        // initData must call super.initData, or those paths meet a null delegate.
        loginViewDelegate = ViewModelProviders.of(mActivity).get(LoginViewDelegate.class);
    }

    @Override
    public void requestNet() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        mContext = null;
        super.onDestroy();
        // Undoes the stack registration from onCreate and, for limited pages, the flag added in
        // init.
        ActivityStack.getInstance().removeActivityFromStack(this);
        if (isLimited) ActivityStack.getInstance().minusLimitFlag();
    }


    /**
     * 移除现有的所有activity 执行退出程序
     */
    protected final void exitApp() {
        // Finishes every activity held by ActivityStack, then ends the process.
        ActivityStack.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }


    /**
     * 获取当前Activity
     *
     * @return Activity
     */
    public final Activity getCurrentActivity() {
        // Delegates to ActivityStack, so it returns whichever activity the stack currently tracks,
        // not necessarily this one.
        return ActivityStack.getInstance().getCurrentActivity();
    }

    public boolean isActivityFront() {
        return ActivityStack.getInstance().isActivityFront(this);
    }

    /**
     * 按375dp宽度适配屏幕，并固定字体缩放
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            float adapteWidth = 375f;

            // Current width in dp. For example, widthPixels 1080 at density 3 gives 360, which
            // differs from 375 and triggers fitDisplayMetrics.
            float crtSize = res.getDisplayMetrics().widthPixels
                    / res.getDisplayMetrics().density;
            // After a fit, width divided by density is 375 again (1080 / 2.88), so later calls
            // normally skip refitting. The comparison is an exact float equality.
            if (crtSize != adapteWidth)
                fitDisplayMetrics(res);

            // Any system font scale other than 1 is reset here, so sp sizes stop following the
            // user's font-size setting.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }

        return res;
    }

    public void fitDisplayMetrics(Resources res) {

        // The new density is pixels per 1/375 of the screen width; for a 1080px screen this is
        // 2.88.
        float scaleValue = res.getDisplayMetrics().widthPixels / 375f;
        // Keeps the old sp-to-dp ratio: with scaledDensity 3 and density 3, the result is 1 * 2.88
        // = 2.88.
        float scaleDensity = res.getDisplayMetrics().scaledDensity
                / res.getDisplayMetrics().density
                * scaleValue;

        res.getDisplayMetrics().scaledDensity = scaleDensity;
        res.getDisplayMetrics().density = scaleValue;
        // 160 dpi corresponds to density 1, so 160 * 2.88 = 460.8, which truncates to 460.
        int densityDpi = (int) (160 * scaleValue);
        res.getDisplayMetrics().densityDpi = densityDpi;

        // The configuration is updated to match, so it reports the same 375dp width and dpi as the
        // display metrics.
        res.getConfiguration().screenWidthDp = 375;
        res.getConfiguration().densityDpi = densityDpi;
    }

    /**
     * 弹出软键盘
     */
    protected void showKeyboard(EditText editText) {
        // Focus is requested first so the input method attaches to this field. SHOW_FORCED keeps
        // the keyboard open until it is explicitly hidden.
        editText.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void vibrator() {
        // Vibrates for 300 ms only when the Global setting allows it.
        if (Global.isShoke()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); //震动
            vibrator.vibrate(300);
        }
    }

    public void cancleLoading() {
        // Closes the dialog saved by the most recent showLoading.
        loadDialogUtils.closeDialog(mDialog);
    }

    public void showLoading() {
        mDialog = loadDialogUtils.createLoadingDialog(mContext, "加载中…");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs loginMethod whether the permission was granted or denied, so one-key login is still
        // attempted without it.
        if (requestCode == MY_READ_PHONE_STATE) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            loginMethod();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int MY_READ_PHONE_STATE = 0;

    public void requestPermission() {
        // Without the phone-state permission, the system prompt appears and login continues from
        // onRequestPermissionsResult. With the permission already granted, login continues at
        // once.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_READ_PHONE_STATE);
        } else {
            // 已有权限，直接初始化一键登录
            loginMethod();
        }
    }

    private void loginMethod() {
        // Number pre-fetch is chained inside the init callback, so it starts only after init
        // reports back, whatever code init returns.
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                        // Code 1022 leads to login2, and any other code opens LoginActivity with
                        // enterType 2. Both branches do nothing if the user is already logged in.
                        if (code == 1022) {
                            // 预取号成功 直接调授权页
                            if (!Global.isLogin()) {
                                login2();
                            }
                        } else {
                            // 预取号失败  调账户密码
                            if (!Global.isLogin()) {
                                startActivity(new Intent(BaseActivity.this, LoginActivity.class).putExtra("enterType", 2));
                            }
                        }
                    }
                });
            }
        });
    }

    public void login2() {
        // Only a device whose SIM state is not absent continues toward the auth page. The progress
        // dialog shown here is hidden in activiObserver.
        if (isSIM()) {
            ProgressDialog.show(this);
            // activiObserver receives the list and picks which auth-page config to open.
            loginViewDelegate.getActiviList("login", "1").observe(this, activiObserver);
        } else {
            startActivity(new Intent(this, LoginActivity.class).putExtra("enterType", 2));
        }
    }

    public void login() {
        // Entry point for login; the whole chain starts from the permission check.
        requestPermission();
    }

    public void openLoginActivity(int isPass) {
        // Reset so that the agreement check in the click handlers starts out unchecked for this
        // auth page.
        codee = 0;
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {

            @Override
            public void ActionListner(int type, int code, String errorMsg) {
                // Only action type 2 updates codee; other action types are ignored.
                if (type == 2) {
                    codee = code;
                }
            }

        });
        // The two configs differ only in which ConfigUtils builder creates them; their click
        // handlers are identical.
        ShanYanUIConfig landSpaceConfig = ConfigUtils.getEConfig(this, new ConfigUtils.OneLoginClickListener() {
            @Override
            public void click(int pwdLogin) {
                // pwdLogin 0 opens LoginActivity, and any other value starts WeChat authorization.
                // In either case the auth page is then closed and all SDK listeners removed.
                if (codee == 0) {
                    ToastUtil.showText(BaseActivity.this, "请勾选协议");
                    return;
                } else {
                    if (pwdLogin == 0) {
                        if (result != 0) {
                            startActivityForResult(new Intent(BaseActivity.this, LoginActivity.class), 100);
                        } else {
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        }
                    } else {
                        wechatLogin("wx_login_dialog");
                    }
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
            }
        });
        // Same handler as above, attached to the second config.
        ShanYanUIConfig landSpaceConfig2 = ConfigUtils.getEConfig2(this, new ConfigUtils.OneLoginClickListener() {
            @Override
            public void click(int pwdLogin) {
                if (codee == 0) {
                    ToastUtil.showText(BaseActivity.this, "请勾选协议");
                    return;
                } else {
                    if (pwdLogin == 0) {
                        if (result != 0) {
                            startActivityForResult(new Intent(BaseActivity.this, LoginActivity.class), 100);
                        } else {
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        }
                    } else {
                        wechatLogin("wx_login_dialog");
                    }
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
            }
        });
        // 拉起授权页，需要在Activity中执行  默认竖屏
        if (isPass == 0) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(landSpaceConfig, null);
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(landSpaceConfig2, null);
        }
        OneKeyLoginManager.getInstance().setLoadingVisibility(false);  // true := 开启loading false := 关闭loading

        // The first listener reports whether the auth page opened; the second reports the login
        // outcome on that page.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        //成功拉起授权页 弹隐私条款
                        switch (code) {
                            // If showing the privacy layout throws, the user falls back to
                            // LoginActivity.
                            case 1000:
                                try {
                                    ConfigUtils.setPrivacyLayoutVisible();
                                } catch (Exception e) {
                                    startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                                    e.printStackTrace();
                                }
                                break;
                            // This code leaves the user where they are and opens nothing.
                            case 1031:

                                break;
                            // Any other code falls back to LoginActivity with enterType 2. If that
                            // start throws, LoginActivity is started again without the extra.
                            default:
                                try {
                                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                    intent.putExtra("enterType", 2);
                                    BaseActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
                , new OneKeyLoginListener() {

                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        try {
                            // The SDK result is a JSON string whose token field is exchanged
                            // through oneLogin, with the response going to loginObserver. A
                            // missing token becomes an empty string through optString.
                            if (code == 1000) {
                                // 一键登录成功，用回调的token进行登录
                                JSONObject object = new JSONObject(result);
                                String token = object.optString("token");
                                loginViewDelegate.oneLogin(token).observe(BaseActivity.this, loginObserver);
                            } else if (code == 1011) {
                                // 返回按钮等，自动关闭，不做处理

                            } else {
                                // 其他异常，关闭loading

                                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                            }

                        } catch (Exception e) {
                            // Invalid JSON, or any other exception in this callback, sends the
                            // user to LoginActivity.
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles the token-login response in three cases: success, a destroyed account, or any other
     * failure, which is shown as a toast.
     */
    private Observer<ApiResponse<LoginResultBean>> loginObserver = response -> {
        // The progress dialog is hidden only while this page is still alive.
        if (isValidActivity()) {
            ProgressDialog.hide();
        }
        if (response.isSuccess()) {
            Map<String, Object> map = new HashMap<>();
            // Relies on Global already holding the logged-in user's info once success is reported.
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "User.login", map);

            // Other screens learn of the login through this event; the SDK auth page is then
            // closed and its listeners cleared.
            EventBus.getDefault().post(new LoginSuccessEvent());//发送登录成功事件
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
            // A newly registered user gets NewMissionActivity as well as the success dialog.
            if (Global.getUserInfoBean().isNewReg()) {
                NewMissionActivity.start(this, true);
            }
            new LoginSuccessDialog(mContext, Global.getUserInfoBean().isNewReg(), Global.getUserInfoBean().getPhone()).show();
        } else if (response.isDestroyAccount()) {
            // Confirm dials the service phone number from Global; cancel only closes the dialog.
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

    };

    private boolean isValidActivity() {
        return !isDestroyed() && !isFinishing();
    }

    /**
     * Any failure, a null list or an empty list selects config 1; only a non-empty list selects
     * config 0.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = listApiResponse -> {
        ProgressDialog.hide();
        if (listApiResponse.isSuccess()) {
            if (listApiResponse.getData() != null) {
                if (listApiResponse.getData().size() > 0) {
                    //A跳转
                    openLoginActivity(0);
                } else {
                    //B跳转
                    openLoginActivity(1);
                }
            } else {
                //B跳转
                openLoginActivity(1);
            }
        } else {
            //B跳转
            openLoginActivity(1);
        }
    };

    public boolean isSIM() {
        // Any SIM state other than absent, including locked or unknown, counts as having a SIM.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // 只有无卡状态视为没有sim卡
        return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    public void wechatLogin(String state) {
        // Nothing happens when WeChat is not installed.
        if (AppInstallUtil.isWxInstalled(this)) {
            goWechat(state);
        }
    }

    private void goWechat(String From) {

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state carries the caller's label, for example wx_login_dialog from the auth page, and it
        // is returned with the authorization response.
        req.state = From;
        api.sendReq(req);
    }

    public int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest value: 14sp at scaledDensity 2.88
        // is 40.32 + 0.5, which gives 40.
        return (int) (spValue * fontScale + 0.5f);
    }

    public int dp2px(float dpValue) {
        // Here the value is truncated, not rounded: 10dp at density 2.88 gives 28.8, returned as
        // 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, mContext.getResources().getDisplayMetrics()));
    }
    public void settResult(int resultt) {
    }
}
