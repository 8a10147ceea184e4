package com.platform.carbon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import com.platform.carbon.app.Global;
import com.platform.carbon.database.entity.UserInfoBean;

/**
 * Test helpers: one backend replacement per test JVM on a free port of 127.0.0.1 (the app reaches it
 * through the carbon.backend setting), and waiting for work that ends on the main looper. While
 * waiting, the app's clock moves on with real time, so delayed messages and count-downs run.
 */
public final class TestSupport {

    private static BackendServer server;
    /** Each round of waiting moves the app's clock on by this much, as real time passes. */
    private static final java.time.Duration STEP = java.time.Duration.ofMillis(20);
    /** The RxJava tasks running now, each with the time it began (see requestInFlight). */
    private static final java.util.Map<Object, Long> RUNNING = new java.util.concurrent.ConcurrentHashMap<>();

    private TestSupport() {
    }

    /**
     * For every test: the app's process-wide singletons (preferences, database, event bus, activity
     * stack) start afresh with the new application, as in a new process, and the backend runs.
     */
    public static BackendServer setUp() {
        try {
            for (String[] f : new String[][]{{"com.platform.carbon.function.PreferenceUtil", "preferenceUtil"},
                    {"com.platform.carbon.database.LocalDatabase", "instance"},
                    {"com.platform.carbon.app.Global", "appInfoBean"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // Screens of earlier tests stay subscribed to the default bus and listed in the stack.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field stack = com.platform.carbon.base.function.ActivityStack.class.getDeclaredField("activityStack");
            stack.setAccessible(true);
            ((java.util.List<?>) stack.get(com.platform.carbon.base.function.ActivityStack.getInstance())).clear();
            // The fast-click guard keeps the last tap's uptime, and each test's clock starts anew.
            java.lang.reflect.Field lastTap = com.platform.carbon.utils.FastClickHelper.class.getDeclaredField("beforeTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(task -> () -> {
            Object key = new Object();
            RUNNING.put(key, System.currentTimeMillis());
            try {
                task.run();
            } finally {
                RUNNING.remove(key);
            }
        });
        BackendServer server = backend();
        server.store.clockOffsetMillis = 0;
        return server;
    }

    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.quiet = true;
        }
        System.setProperty("carbon.backend", server.baseUrl());
        return server;
    }

    /**
     * Signs a user in the way the app keeps a session (Global), with a token the backend knows. For
     * jobs that start behind the login; the sign-in jobs themselves go through the login screens.
     */
    public static Store.User signIn(String phone) {
        Store store = backend().store;
        Store.User user = store.userByPhone(phone, true);
        store.newToken(user);
        user.newReg = false;
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(user.id);
        bean.setToken(user.token);
        bean.setPhone(user.phone);
        bean.setNickName(user.nickName);
        bean.setImage(user.image);
        bean.setRegisterTime(user.registerTime);
        bean.setRandomSeq(user.randomSeq);
        bean.setCollectFlag(user.collectFlag);
        Global.saveUserInfo(bean);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (requests run on I/O threads and answer on the
     * main thread), failing after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The row changes that a list's adapter reports from now on: "+start,count" for rows inserted,
     * "-start,count" for rows removed and "~start,count" for rows changed.
     */
    public static List<String> rowChanges(RecyclerView.Adapter<?> adapter) {
        List<String> rows = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows.add("-" + start + "," + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                rows.add("~" + start + "," + count);
            }
        });
        return rows;
    }

    /**
     * Runs the main looper for a while, for answers that change nothing a test can wait on, and on
     * (up to 5 s more) while a request is still on its way, so that a slow machine sees the same.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end
                || (requestInFlight() && System.currentTimeMillis() < end + 5000)) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether an RxJava task (the app's requests run on RxJava's threads) began less than 5 s ago
     * and still runs. Older ones don't count: OkHttp 3.14 can keep retrying a pooled connection
     * whose socket is closed, and that call never ends.
     */
    private static boolean requestInFlight() {
        long now = System.currentTimeMillis();
        for (long began : RUNNING.values()) {
            if (now - began < 5000) {
                return true;
            }
        }
        return false;
    }
}
