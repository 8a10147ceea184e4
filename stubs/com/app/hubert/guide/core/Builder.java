// Stand-in for NewbieGuide (com.app.hubert.guide), not the real library.
// Collects a guide's label and pages; show() puts the guide over the activity. A guide with a
// label is shown only once per install (the labels shown are kept in SharedPreferences).
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(activity, label, pages);
        controller.show();
        return controller;
    }
}
