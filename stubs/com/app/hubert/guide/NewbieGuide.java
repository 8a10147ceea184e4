// Stand-in for NewbieGuide (com.app.hubert.guide), not the real library.
// Entry point: with(activity) starts a Builder for a guide shown over that activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
