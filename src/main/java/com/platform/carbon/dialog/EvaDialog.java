/*
 * Rating prompt dialog. When first created it stores a SUBMIT_ONCE value through MyApplication,
 * and each of its three actions closes the dialog first. Close only dismisses, the feedback action
 * opens AdviseActivity, and the rating action opens this app's page in a market app, showing a
 * toast when no app can handle it.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.platform.carbon.R;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.module.personal.customer.AdviseActivity;

public class EvaDialog extends BaseDialog {
    Context context;
    private ImageView ivClose;
    private LinearLayout llGoIdea;
    private LinearLayout llGoEva;

    public EvaDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_eva);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Runs in onCreate, so once per instance on its first show and not on later re-shows.
        MyApplication.saveString("SUBMIT_ONCE","once");
        initView();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        llGoIdea = findViewById(R.id.ll_go_idea);
        llGoEva = findViewById(R.id.ll_go_eva);
        ivClose.setOnClickListener(view -> {
            dismiss();
        });


        llGoIdea.setOnClickListener(view -> {
            dismiss();
            // The cast requires context to be an Activity.
            AdviseActivity.start((Activity) context);

        });

        llGoEva.setOnClickListener(view -> {
            try {
                dismiss();
                // The market URI is built from this app's own package name; NEW_TASK lets the
                // start succeed even when context is not an Activity.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // startActivity throws when no installed app handles the URI; the dialog is
                // already dismissed by then, so the toast is the only feedback.
                Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }
}
