/*
 * Shows one full-screen guide image, passed in by resource id, and waits for the user to tap it.
 * show starts the screen for a result with a fade-in. onCreate loads the image. A tap returns
 * RESULT_OK and fades the screen out, and the back key is swallowed so the user leaves by tapping.
 */
package com.platform.carbon.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.clib.utils.StatusBarUtil;

/**
 * 用户引导页
 *
 */
public class UserGuideActivity extends BaseActivity {

    private ImageView ivGuide;

    private static final String EXTRA_RES_IMAGE = "res_image";

    /**
     * The cast means ctx must be an Activity, and any other Context throws ClassCastException. The
     * caller receives the outcome under requestCode in its onActivityResult.
     */
    public static void show(Context ctx, int resImgId, int requestCode) {
        Intent intent = new Intent(ctx, UserGuideActivity.class);
        intent.putExtra(EXTRA_RES_IMAGE, resImgId);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
        ((Activity) ctx).overridePendingTransition(R.anim.alpha_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        StatusBarUtil.setLightMode(this);
        int resImg = getIntent().getIntExtra(EXTRA_RES_IMAGE, 0);
        ivGuide = findViewById(R.id.iv_guide);
        ivGuide.setImageResource(resImg);
        ivGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.alpha_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never closes the guide and never produces
        // a cancelled result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 拦截返回键处理
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
