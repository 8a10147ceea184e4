/*
 * Shows a bind-success dialog with the phone number masked, and closes it on its own after two
 * seconds.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.utils.StringUtils;

public class LoginSuccessDialog extends BaseDialog {

    String phone;
    boolean isNew;

    public LoginSuccessDialog(Context context, boolean isNew, String phone) {
        super(context);

        setContentView(R.layout.login_success_bind);
        this.isNew=isNew;
        this.phone=phone;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvNew = findViewById(R.id.tv_new);
        TextView tvNum = findViewById(R.id.tv_num);

        // phone must be non-null, since its length is read here; for an 11-digit number,
        // maskReplce receives 3 and 7.
        tvNum.setText(StringUtils.maskReplce(phone, 3, phone.length() - 4));


        // A two-second timer with ignored one-second ticks. Any exception from dismiss is printed
        // rather than thrown out of the timer callback.
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                try{
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.start();

    }
}
