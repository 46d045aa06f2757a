package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.presenter.receiver.JpushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import apistub.State;

/**
 * Base of the app's Robolectric tests: a fresh API stand-in per test on an ephemeral port, reached
 * through the JVM proxy setting (restored afterwards), the app's statics as at launch, plus waiting,
 * screen-following and log-in helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String LOGIN = "com.telrito.home.mvp.main.manager.login.LoginActivity";
    static final String MAIN = "com.telrito.home.mvp.main.activity.MainActivity";

    protected ApiServer server;
    private String proxyHost, proxyPort;

    /** Test code's replacement of the Alipay stand-in: every payment answers paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Before
    public void startStandIn() {
        server = ApiServer.start(0);
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Each test is a fresh start of the app: the statics a process keeps start as they do at launch. */
    @Before
    public void freshApp() {
        BaseApplication.mAccountList.clear();
        BaseApplication.mAuthData = null;
        BaseApplication.AID = null;
        BaseApplication.latitude = 0;
        BaseApplication.longitude = 0;
        BaseActivity.mRefresh = false;
        MainActivity.MSG = 0;
        JpushReceiver.IntentInt = "0";
        JpushReceiver.code = null;
    }

    @After
    public void stopStandIn() throws InterruptedException {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        server.stop();
        // answers still on their way reach this test's main looper, which is cleared after it, not the next test's
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && requesting()) {
            Thread.sleep(10);
        }
    }

    /** Whether a request of the app is on its way (sent, or its answer not yet handed to the main looper). */
    protected static boolean requesting() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("HttpUtils") && t.getState() == Thread.State.RUNNABLE);
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    protected State state() {
        return server.state();
    }

    /**
     * Runs the main looper until cond holds (fails after 10 s). The clock moves on 10 ms per round, so
     * posted and delayed work (the stand-in's answers, a splash delay) runs as it would on a device.
     */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app starts an activity, checks its class and starts it (created, resumed, visible).
     * Permission requests on the way are passed over unanswered.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(String className) {
        Intent intent;
        do {
            waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        assertNotNull("started " + intent, intent.getComponent());
        assertEquals(className, intent.getComponent().getClassName());
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(className), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app's launcher activity, as the launcher of a phone does. */
    protected Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user drags the list's end upwards and lets go. */
    protected void pullUp(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        int h = ptr.getHeight();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, h - 5}, {MotionEvent.ACTION_MOVE, h - 25}, {MotionEvent.ACTION_MOVE, h - 35},
                {MotionEvent.ACTION_MOVE, -h}, {MotionEvent.ACTION_UP, -h}}) {
            MotionEvent ev = MotionEvent.obtain(t, t += 10, e[0], 100, e[1], 0);
            ptr.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The text of the latest toast, or null. */
    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's own screens (launcher, log-in screen) and answers the main screen. */
    protected <T extends Activity> T logIn(String phone, String password) {
        launch();
        Activity login = startNext(LOGIN);
        ((EditText) login.findViewById(R.id.Login_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.Login_user_pass)).setText(password);
        login.findViewById(R.id.Login_login).performClick();
        return startNext(MAIN);
    }

    /** Logs in as the seeded user with a community and a bound room. */
    protected <T extends Activity> T logIn() {
        return logIn("13800000001", "123456");
    }

    /** The SMS code the stand-in last sent to this phone (null if none). */
    protected String smsCode(String phone) {
        synchronized (state()) {
            com.google.gson.JsonObject sms = state().map("smsCodes").getAsJsonObject(phone);
            return sms == null ? null : sms.get("code").getAsString();
        }
    }
}
