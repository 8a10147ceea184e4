/*
 * Simulates a user-level activity stack on Robolectric controllers. start builds and resumes an
 * activity. settle runs the main looper through TestSupport and turns each intent the app started
 * into a new controller on the stack, pausing and stopping the previous top; an intent naming no
 * loadable class is recorded as external. dropFinished removes finished activities and resumes the
 * one beneath when the top leaves. Screen queries read the global window list by reflection, keep
 * the shown windows owned by the top activity and walk their view trees for texts, taps, pagers
 * and screenshots. Taps, typing, back and swipes each end with settle.
 */
package com.platform.carbon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does, under Robolectric: starts activities the app asks for, taps views
 * by their text or id, and reads the texts of what is on screen (every window: activities, dialogs,
 * pop-ups), optionally saving a screenshot.
 */
public class AppDriver {

    /**
     * Controllers in start order; the last one is the top activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> external = new ArrayList<>();
    /**
     * Controllers this driver paused and stopped because something was started over them; only
     * these are restarted when they become the top again.
     */
    private final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        settle();
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    /**
     * Lets answers arrive and brings up the activities the app started meanwhile.
     */
    public void settle() {
        settle(300);
    }

    @SuppressWarnings("unchecked")
    public void settle(long millis) {
        // At most 20 rounds, each handling one started intent, so a longer chain of launches
        // within one call is left for the next settle.
        for (int round = 0; round < 20; round++) {
            TestSupport.settle(millis);
            Application app = ApplicationProvider.getApplicationContext();
            // The application's shadow is asked first, then each activity's shadow in stack order.
            // The first intent found is taken, and the shadows not yet asked keep theirs for a
            // later round.
            Intent next = shadowOf(app).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                if (next == null) {
                    next = shadowOf(c.get()).getNextStartedActivity();
                }
            }
            dropFinished();
            if (next == null) {
                return;
            }
            Class<? extends Activity> cls = activityClass(next);
            if (cls == null) {
                // An intent without a component, or whose class can't be loaded (implicit ones
                // such as a dialer or chooser), is recorded instead of started, and waiting goes
                // on.
                external.add(next);
                continue;
            }
            // The old top is paused and stopped once only; recording it in paused is what lets
            // dropFinished restart it later.
            if (!stack.isEmpty() && !paused.contains(stackTop())) {
                paused.add(stackTop());
                stackTop().pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            stack.add(c);
            // Only the first round uses the caller's wait; after any launch the remaining rounds
            // wait 300 ms each.
            millis = 300;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void dropFinished() {
        // Walks from the top down, so removing entry i leaves the lower indexes unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
                // After the removal, i equal to the stack size means the removed activity was the
                // top. The new top is restarted and resumed only if this driver had stopped it.
                if (i == stack.size() && !stack.isEmpty() && paused.remove(stackTop())) {
                    stackTop().restart().resume();
                }
            }
        }
    }

    private ActivityController<? extends Activity> stackTop() {
        return stack.get(stack.size() - 1);
    }

    /**
     * The activity on top, or null when the app has closed.
     */
    public Activity current() {
        dropFinished();
        return stack.isEmpty() ? null : stackTop().get();
    }

    /**
     * Intents the app sent outside itself (dialer, market, other apps).
     */
    public List<Intent> externalIntents() {
        return external;
    }

    public void back() {
        Activity a = current();
        if (a != null) {
            a.onBackPressed();
        }
        settle();
    }

    /**
     * Every window's root view, bottom to top.
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal and its mViews field are internal framework members, so they are
            // reached by reflection. The list is copied, so windows opened or closed later do not
            // change the returned list.
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field views = globalClass.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The windows that belong to the top activity (its own window and its dialogs and pop-ups).
     */
    public List<View> screen() {
        Activity a = current();
        List<View> result = new ArrayList<>();
        for (View root : windows()) {
            // With no top activity every shown window counts. Otherwise a window belongs to the
            // activity if it is the activity's decor view or its context unwraps to the activity,
            // which covers dialogs and pop-ups built on it.
            boolean own = a == null || root == a.getWindow().getDecorView() || unwrap(root.getContext()) == a;
            if (root.isShown() && own) {
                result.add(root);
            }
        }
        return result;
    }

    private static Object unwrap(android.content.Context c) {
        // Stops at the first Activity, which is itself a ContextWrapper, so a theme wrapper around
        // the activity, as dialogs use, still maps to it.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /**
     * The texts a user sees, top window last.
     */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : screen()) {
            collect(root, out);
        }
        return out;
    }

    public String text() {
        return String.join(" | ", texts());
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are skipped and line breaks become spaces, so each view adds one entry
            // without line breaks; "Hello\nWorld " gives "Hello World".
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim().replace("\n", " "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Taps the top-most visible view whose text is the given text (or contains it).
     */
    public void tap(String text) {
        View v = findByText(text);
        if (v == null) {
            throw new AssertionError("no view with text '" + text + "' on screen: " + text());
        }
        click(v);
    }

    public View findByText(String text) {
        List<View> roots = screen();
        // Windows are searched from the top. Within each window an exact match over the whole tree
        // is tried before a contains match. So "OK" prefers a button reading "OK" to one reading
        // "OK, later" in the same window. A contains match in a higher window still wins over an
        // exact one below.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text, true);
            if (v == null) {
                v = find(roots.get(i), text, false);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched last to first, so among overlapping siblings the one drawn on
            // top is found first, and a matching child wins over its parent.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = find(g.getChildAt(i), text, exact);
                if (r != null) {
                    return r;
                }
            }
        }
        if (v instanceof TextView && ((TextView) v).getText() != null) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        return null;
    }

    /**
     * The visible view with this id on the top-most window that has one.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        List<View> roots = screen();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                // The cast is unchecked; asking for the wrong view type fails with a
                // ClassCastException at the caller's assignment.
                return (T) v;
            }
        }
        throw new AssertionError("no view " + id + " on screen: " + text());
    }

    /**
     * Swipes the first visible pager on screen to its next page.
     */
    public void swipe() {
        for (View root : screen()) {
            View pager = findPager(root);
            // The first window, bottom to top, that holds a shown pager is used, and its page
            // index simply goes up by one.
            if (pager instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) pager;
                p.setCurrentItem(p.getCurrentItem() + 1);
                settle();
                return;
            }
            if (pager instanceof androidx.viewpager2.widget.ViewPager2) {
                androidx.viewpager2.widget.ViewPager2 p = (androidx.viewpager2.widget.ViewPager2) pager;
                p.setCurrentItem(p.getCurrentItem() + 1);
                settle();
                return;
            }
        }
        throw new AssertionError("no pager on screen: " + text());
    }

    private static View findPager(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof androidx.viewpager.widget.ViewPager || v instanceof androidx.viewpager2.widget.ViewPager2) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findPager(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The address that the first WebView of this screen last loaded, or null. */
    public static String loadedUrl(Activity activity) {
        return loadedUrl(activity.getWindow().getDecorView());
    }

    /**
     * Unlike collect and find, this search also enters views that are not shown. It returns the
     * first WebView, depth first, whose last loaded URL is not null.
     */
    private static String loadedUrl(View v) {
        if (v instanceof WebView) {
            return shadowOf((WebView) v).getLastLoadedUrl();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) v).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    public void tapId(int id) {
        click(view(id));
    }

    public void type(int id, String text) {
        EditText e = view(id);
        e.setText(text);
        settle();
    }

    /**
     * Clicks the view, or its nearest clickable parent.
     */
    public void click(View v) {
        View target = v;
        // Climbs until a clickable view or the root. If nothing on the way is clickable, the
        // original view is clicked instead.
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null || !target.isClickable()) {
            target = v;
        }
        // A user does not tap twice within a second (the app ignores such taps).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        target.performClick();
        settle();
    }

    /**
     * Draws the top activity with its dialogs into a PNG.
     */
    public void screenshot(File file) throws IOException {
        List<View> roots = screen();
        if (roots.isEmpty()) {
            return;
        }
        View base = roots.get(0);
        // Size comes from the bottom window, normally the activity's own; a view not yet laid out
        // reports 0, which is raised to 1 because createBitmap rejects zero sizes.
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] loc = new int[2];
            // Each window is drawn at its screen position, so dialogs land over the activity where
            // they appear; anything beyond the base window's size is cut off.
            root.getLocationOnScreen(loc);
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
