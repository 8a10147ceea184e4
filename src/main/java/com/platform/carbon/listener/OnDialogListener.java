/*
 * Groups two click callbacks: one passes a view with a string, the other an int.
 */
package com.platform.carbon.listener;

import android.view.View;

public class OnDialogListener {

    public interface OnStringViewListener {
        void onClick(View v, String s);
    }

    public interface OnIntListener {
        void onClick(int value);
    }

}
