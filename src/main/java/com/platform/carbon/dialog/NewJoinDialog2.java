/*
 * Shows a full-screen, half-dimmed guide overlay pinned to the top of the window, and logs
 * analytics to both Umeng and Zhuge. A page-view event is logged as soon as the dialog is built,
 * even before it is shown. Tapping the root layout logs a click event, stores "FIRST_LOGIN" as
 * "ok" and dismisses. Every dismissal, whether from the tap or from anywhere else, logs a
 * guide-click event through the overridden `dismiss`.
 */
package com.platform.carbon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewJoinDialog2 extends Dialog {
    RelativeLayout rlParent;

    public NewJoinDialog2(Context context) {
        super(context, R.style.quick_option_dialog_no);

        setContentView(R.layout.dialog_new_join2);
        // Analytics go out only when user info exists; the Zhuge call gets an empty property
        // object.
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(getContext(), "home_assume_guide_PV", map);
            JSONObject properties = new JSONObject();
            ZhugeSDK.getInstance().track(getContext(), "home_assume_guide_PV", properties);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.TOP);
        // 获取窗口管理器
        WindowManager wm = getWindow().getWindowManager();
        // 获取屏幕宽高
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        // The window is sized to the full display, with top gravity, so the overlay covers the
        // whole screen; `dimAmount` 0.5 half-dims whatever lies behind it.
        attributes.width = display.getWidth();
        attributes.height = display.getHeight();
        attributes.dimAmount = 0.5f;
        getWindow().setAttributes(attributes);


        rlParent = findViewById(R.id.rl_parent);
        rlParent.setOnClickListener(v -> {
          if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(getContext(), "home_assume_click", map);
              JSONObject properties = new JSONObject();
              ZhugeSDK.getInstance().track(getContext(), "home_assume_click", properties);
          }


            // The flag is written before `dismiss`, so it is saved whenever the overlay is closed
            // by this tap.
            MyApplication.saveString("FIRST_LOGIN", "ok");
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // Runs for every dismissal, so a tap on the overlay logs both "home_assume_click" and this
        // "home_assume_guide_click" event.
        super.dismiss();
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(getContext(), "home_assume_guide_click", map);
            JSONObject properties = new JSONObject();
            ZhugeSDK.getInstance().track(getContext(), "home_assume_guide_click", properties);
        }

    }
}
