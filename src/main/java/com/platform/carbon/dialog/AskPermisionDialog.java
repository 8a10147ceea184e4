/*
 * Top-anchored, full-screen, dimmed popup that explains why a permission is needed. The type code
 * passed to the constructor decides which explanation rows become visible and which text they
 * show. Pressing cancel dismisses the dialog and then calls OnConfirmClick.confirm, so the caller
 * continues its permission flow from that callback.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;

/**
 * 获取权限信息
 */
public class AskPermisionDialog extends BaseDialog {

    OnConfirmClick onConfirmClick;
    /**
     * Selects the rows shown in initView. Only values 0 to 5 make any row visible.
     */
    int type;
    String content;
    String content2;

    private TextView tvState;
    private LinearLayout llCamera;
    private TextView tvCamera;
    private LinearLayout llFile;
    private TextView tvFile;
    private LinearLayout llLocation;
    private TextView tvLocation;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private TextView tvCancel;
    private LinearLayout llCallPhone;
    private TextView tvCallPhone;

    /**
     * Single-text form. content2 stays null, which matters only for type 1.
     */
    public AskPermisionDialog(Context context, int type, String content, OnConfirmClick onConfirmClick) {
        super(context);
        setContentView(R.layout.dialog_ask_permision_n);
        this.context = context;
        this.content = content;
        this.type = type;
        this.onConfirmClick = onConfirmClick;
    }

    /**
     * Two-text form, needed for type 1, which fills both the camera and file rows.
     */
    public AskPermisionDialog(Context context, int type, String content, String content2, OnConfirmClick onConfirmClick) {
        super(context);
        setContentView(R.layout.dialog_ask_permision_n);
        this.context = context;
        this.content = content;
        this.content2 = content2;
        this.type = type;
        this.onConfirmClick = onConfirmClick;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.TOP);//可以设置显示的位置

        // Sizing the window to the display's full width and height makes the dimmed backdrop cover
        // the whole screen.
        Display display = getWindow().getWindowManager().getDefaultDisplay();//获取屏幕宽高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度为屏幕宽度
        lp.height = display.getHeight();
        // Dim strength of the backdrop, from 0 for none to 1 for fully dark.
        lp.dimAmount = 0.5f; //越大越暗

        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            // The cancel tap calls confirm without a null check, so onConfirmClick must be
            // non-null.
            dismiss();
            onConfirmClick.confirm();
        });
        tvState = (TextView) findViewById(R.id.tv_state);
        llCamera = (LinearLayout) findViewById(R.id.ll_camera);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        llFile = (LinearLayout) findViewById(R.id.ll_file);
        tvFile = (TextView) findViewById(R.id.tv_file);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llCallPhone = findViewById(R.id.ll_call_phone);
        tvCallPhone = findViewById(R.id.tv_call_phone);

        switch (type) {
            // Type 0 shows both rows but sets no text, so they keep the layout's own text.
            case 0:
                llFile.setVisibility(View.VISIBLE);
                llCamera.setVisibility(View.VISIBLE);
                break;
            // Type 1 shows the camera row with content and the file row with content2.
            case 1:
                llCamera.setVisibility(View.VISIBLE);
                llFile.setVisibility(View.VISIBLE);

                tvCamera.setText(content);
                tvFile.setText(content2);
                break;
            // Types 2 to 5 each show one row filled with content. Any other type leaves every row
            // hidden.
            case 2:
                llFile.setVisibility(View.VISIBLE);
                tvFile.setText(content);
                break;
            case 3:
                llLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(content);
                break;
            case 4:
                llPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(content);
                break;
            case 5:
                llCallPhone.setVisibility(View.VISIBLE);
                tvCallPhone.setText(content);
                break;
        }


    }

    public interface OnConfirmClick {
        void confirm();
    }
}
