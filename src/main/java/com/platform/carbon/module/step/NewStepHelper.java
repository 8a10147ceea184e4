/*
 * Provides one shared instance, created lazily on the first Instance() call by the nested holder
 * class's static initializer.
 */
package com.platform.carbon.module.step;

import android.app.Activity;

public class NewStepHelper {
    private NewStepHelper(){}

    public static final NewStepHelper Instance() {
        return NewStepHelper.Holder.holder;
    }

    private static final class Holder {
        private static final NewStepHelper holder = new NewStepHelper();
    }

    public void startService(Activity activity) {

    }



}
