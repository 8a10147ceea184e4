/*
 * Shows a login dialog offering one-tap, WeChat and phone login, with a user-agreement checkbox in
 * front of all three. When the box is unchecked, a UserProtocolDialog is shown instead, and its
 * click callback runs the same login action. The constructor inflates the layout and stores the
 * host activity and listener. onCreate registers with the default EventBus and wires the views,
 * and dismiss unregisters. Both view models come from the host activity's scope, so they are
 * shared with that activity. The login-result observer either sends an unbound third-party account
 * to phone binding, or finishes the login by reporting analytics, posting LoginSuccessEvent and
 * notifying the listener.
 */
package com.platform.carbon.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.login.logic.LoginViewDelegate;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.utils.AppInstallUtil;
import com.platform.carbon.utils.CommonUtil;
import com.platform.carbon.utils.GlideUtil;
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

public class LoginDialog extends BaseDialog {

    /**
     * Host activity, used as the context, as the scope for the view models and as the lifecycle
     * owner for observers.
     */
    BaseActivity activity;
    private ImageView icBanner;
    private TextView tvPhone;
    private ImageView ivClose;
    private TextView btLogin;
    private ProgressBar prgress;
    private ImageView btPhoneLogin;
    private ImageView btWechatLogin;
    private AppCompatCheckBox cbUserProtocol;
    private TextView tvUserProtocol;

    private TaskViewDelegate viewDelegate;

    LoginViewDelegate loginViewDelegate;
    /**
     * Set only by the three-argument constructor; the two-argument constructor leaves it at 0.
     */
    int result;
    /**
     * Called without a null check on a successful login that has no openId, so it must be non-null
     * by then.
     */
    LoginResulListener loginResulListener;

    /**
     * The layout is inflated here, before onCreate, so the findViewById calls in initView can
     * resolve the views.
     */
    public LoginDialog(BaseActivity activity, LoginResulListener loginResulListener, int result) {
        super(activity, R.style.MatchWidthDialog);
        setContentView(R.layout.dialog_login);
        this.activity = activity;
        this.loginResulListener = loginResulListener;
        this.result = result;
    }


    public LoginDialog(BaseActivity activity, LoginResulListener loginResulListener) {
        super(activity, R.style.MatchWidthDialog);
        setContentView(R.layout.dialog_login);
        this.activity = activity;
        this.loginResulListener = loginResulListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in dismiss, so the dialog receives events only between
        // creation and dismissal.
        EventBus.getDefault().register(this);

        initView();
    }


    public void initView() {
        ivClose = findViewById(R.id.iv_close);
        icBanner = findViewById(R.id.ic_banner);
        tvPhone = findViewById(R.id.tv_phone);
        btLogin = findViewById(R.id.bt_login);
        prgress = findViewById(R.id.progress);
        btPhoneLogin = findViewById(R.id.bt_phone_login);
        btWechatLogin = findViewById(R.id.bt_wechat_login);
        cbUserProtocol = findViewById(R.id.cb_user_protocol);
        tvUserProtocol = findViewById(R.id.tv_user_protocol);

        ivClose.setOnClickListener(view -> {
            dismiss();
        });

        // Attaches the agreement and privacy links to the protocol text; the first two links point
        // to the same address.
        LoginActivity.setSpannableString(tvUserProtocol, activity,
                "https://cdn.example/file/202106/info/QTXAgreement.html",
                "https://cdn.example/file/202106/info/QTXAgreement.html",
                "https://cdn.example/file//202207/docs/QTXAppPrivacyAgreement.html");

        // All three login buttons follow the same gate: run the action directly if the checkbox is
        // ticked, otherwise ask through UserProtocolDialog first.
        btLogin.setOnClickListener(view -> {
            if (cbUserProtocol.isChecked()) {
                oneLogin();
            } else {
                UserProtocolDialog dialog = new UserProtocolDialog(activity, new UserProtocolDialog.ClickListener() {
                    @Override
                    public void click() {
                        oneLogin();
                    }
                });
                dialog.show();
            }
        });
        btWechatLogin.setOnClickListener(view -> {
            if (cbUserProtocol.isChecked()) {
                wechatLogin();
            } else {

                UserProtocolDialog dialog = new UserProtocolDialog(activity, new UserProtocolDialog.ClickListener() {
                    @Override
                    public void click() {
                        wechatLogin();
                    }
                });
                dialog.show();

            }
        });

        btPhoneLogin.setOnClickListener(view -> {
            if (cbUserProtocol.isChecked()) {
                phoneLogin();
            } else {

                UserProtocolDialog dialog = new UserProtocolDialog(activity, new UserProtocolDialog.ClickListener() {
                    @Override
                    public void click() {
                        phoneLogin();
                    }
                });
                dialog.show();

            }
        });


        // ViewModelProviders.of(activity) returns the activity-scoped instances, so these view
        // models are shared with the activity and outlive this dialog.
        viewDelegate = ViewModelProviders.of(activity).get(TaskViewDelegate.class);
        loginViewDelegate = ViewModelProviders.of(activity).get(LoginViewDelegate.class);

        // The activity is the lifecycle owner here, so updates follow the activity's lifecycle
        // rather than the dialog's showing state.
        viewDelegate.getActiviList("login", "1").observe(activity, activiObserver);

    }


    private void wechatLogin() {

        // If WeChat is not installed, nothing happens and no message is shown.
        if (AppInstallUtil.isWxInstalled(activity)) {
            goWechat();
        }
    }

    private void goWechat() {

        // The third argument asks the SDK to check the app signature; registerApp must run before
        // sendReq so that WeChat knows which app is asking.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Requests authorization with the user-info scope. WeChat echoes the state value back in
        // its response, so the reply can be matched to this request; the response goes through the
        // SDK's callback entry, not to this dialog.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxApi.sendReq(req);

    }


    private void oneLogin() {


    }

    private void phoneLogin() {

    }

    /**
     * On success with non-null data, the first item's image is loaded with a corner radius of 20
     * and the banner is shown; an empty list hides it. A failed response or null data leaves the
     * banner as it was.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        if (response.isSuccess()) {
            if (null != response.getData()) {

                if (response.getData().size() > 0) {

                    GlideUtil.getInstance().loadRoundImage(icBanner, response.getData().get(0).getImage(), 20);
                    icBanner.setVisibility(View.VISIBLE);
                } else {
                    icBanner.setVisibility(View.GONE);
                }


            }
        }
    };


    /**
     * Hides the progress dialog first, so it is cleared on success and on failure alike.
     */
    private Observer<ApiResponse<LoginResultBean>> loginObserver = response -> {

        ProgressDialog.hide();
        if (response.isSuccess()) {

            // A non-null openId means the third-party account has no phone bound yet, so
            // LoginActivity opens with enterType 1, the openId and the nickname, and this dialog
            // closes.
            if (null != response.getData().getOpenId()) {

                activity.startActivity(new Intent(activity, LoginActivity.class).
                        putExtra("enterType", 1).
                        putExtra("openId", response.getData().getOpenId()).
                        putExtra("nickname", response.getData().getNickname()));

                ToastUtil.showText(context, "请先绑定手机号");
                dismiss();


            } else {

                // Reads the user id and phone from Global, so Global must already hold the
                // logged-in user when this runs.
                Map<String, Object> map = new HashMap<>();
                //埋点上传
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "User.login", map);

                EventBus.getDefault().post(new LoginSuccessEvent(

                ));

                // The listener runs before dismiss, which also unregisters this dialog from
                // EventBus.
                loginResulListener.loginResult();
                dismiss();
                // For a newly registered user, NewMissionActivity starts after the dialog is gone,
                // using the still-valid host activity.
                if (Global.getUserInfoBean().isNewReg()) {
                    NewMissionActivity.start(activity, true);
                }
            }

        } else {

            // A destroyed account gets a dialog whose confirm button dials the service phone;
            // cancel does nothing. Other failures show the server message as a toast.
            if (response.isDestroyAccount()) {


                CommonDialog dialog = new CommonDialog();
                dialog.showCommonDialog(activity, R.string.txt_destroy_account_title
                        , R.string.txt_destroy_account_content, R.string.txt_destroy_account_contact
                        , R.string.txt_destroy_account_ok, new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onConfirmButtonClick() {
                                CommonUtil.call(activity, Global.getServicePhone());

                            }

                            @Override
                            public void onCancelButtonClick() {

                            }
                        });
            } else {
                ToastUtil.showText(activity, response.getMessage());
            }
        }


    };


    /**
     * Each dismiss call unregisters this dialog, undoing the registration made in onCreate.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(LoginDialog.this);
    }

    /**
     * Single no-argument callback for a completed login.
     */
    public interface LoginResulListener {


        public void loginResult();

    }
}
