// Stand-in for NewbieGuide (com.app.hubert.guide), not the real library.
// Shows a guide: a shaded full-screen layer added to the activity's window, holding the current
// page's layout. The page's OnLayoutInflatedListener gets the inflated view; a tap on an
// everywhere-cancelable page moves to the next page, after the last one the guide goes away.
// remove() takes the guide away at once.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {

    private static final String PREFS = "NewbieGuide";
    private static final int SHADE_COLOR = 0xB2000000;

    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private FrameLayout layer;
    private int current;

    Controller(Activity activity, String label, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.pages = pages;
    }

    void show() {
        if (activity == null || activity.isFinishing() || pages.isEmpty() || layer != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(label)) {
            if (prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(SHADE_COLOR);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pages.get(current).isEverywhereCancelable()) {
                    showPage(current + 1);
                }
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
    }

    private void showPage(int index) {
        if (layer == null) {
            return;
        }
        if (index >= pages.size()) {
            remove();
            return;
        }
        current = index;
        layer.removeAllViews();
        GuidePage page = pages.get(index);
        View view = null;
        if (page.getLayoutResId() != 0) {
            view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layer, false);
            layer.addView(view);
        }
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    public void remove() {
        if (layer != null) {
            ViewGroup parent = (ViewGroup) layer.getParent();
            if (parent != null) {
                parent.removeView(layer);
            }
            layer = null;
        }
    }
}
