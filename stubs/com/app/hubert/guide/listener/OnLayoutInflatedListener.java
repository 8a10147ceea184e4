// Stand-in for NewbieGuide (com.app.hubert.guide), not the real library.
// Called once a guide page's layout is inflated over the activity, with the guide's controller.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller controller);
}
