/*
 * Gives every Robolectric test in these files a clean start and shared UI helpers. Before each
 * test it nulls a fixed list of static singleton fields by reflection, empties the UnityPlayer
 * message log, starts the AccountServer once per class on the port of the configured API URL and
 * resets it, then installs a fresh Recorder as the AuthCallback. Subclasses then launch
 * StartActivity, drive dialogs with click and type, and wait on background work with await, which
 * keeps idling the main looper so posted callbacks run. The server is stopped after the last test
 * of each class.
 */
package com.IxmeRex.sdk_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.services.AccountListenerService;
import com.IxmeRex.server.AccountServer;
import com.jallenia.zoo.StartActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up: fresh singletons, the stand-in account server and a recording AuthCallback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Pairs of class name and static field name. Each named field is set to null before every
     * test, so state one test leaves in it is not seen by the next. A singleton left out of this
     * table carries its state from test to test.
     */
    private static final String[][] SINGLETONS = {
            {"com.IxmeRex.sdk_android.GameSDK", "instance"},
            {"com.IxmeRex.sdk_android.helpers.DatabaseHelper", "_instance"},
            {"com.IxmeRex.sdk_android.helpers.database.AppPreferencesEnum", "_instance"},
            {"com.IxmeRex.sdk_android.services.AccountListenerService", "_instance"},
            {"com.quadatra.udprealtime.u3d.api.ChatManageUnity3dExtension", "chatManageUnity3dExtension"},
            {"com.quadatra.voice.lib.QuadaTraLib", "instance"}};

    /**
     * Static, so one server serves every test of a class; it is started lazily in resetAppState
     * and only reset, not restarted, between tests.
     */
    protected static AccountServer server;
    protected Recorder auth;

    /** Records what reaches the game through AuthCallback. */
    public static class Recorder implements AuthCallback {
        /**
         * Entries are kept in arrival order as "kind:detail" strings, so a test can compare a
         * whole sequence with a single assertEquals.
         */
        public final List<String> events = new ArrayList<>();
        public UserLogin last;

        @Override public void onLoginSuccess(UserLogin user) {
            last = user;
            events.add("login:" + user.getUserId() + ":" + user.getUsername());
        }
        @Override public void onLogoutSuccess() { events.add("logout"); }
        @Override public void onDeleteAccountSuccess() { events.add("delete"); }
        @Override public void onPaymentInit(String message) { events.add("init:" + message); }
        @Override public void onPaymentCompleted(String message) { events.add("completed:" + message); }
        @Override public void onPaymentFail(String message) { events.add("fail:" + message); }
    }

    /**
     * The listener is installed last, after the singleton fields are nulled, so it lands on the
     * service instance the test will use rather than on one left by the previous test.
     */
    @Before
    public void resetAppState() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        UnityPlayer.messages.clear();
        UnityPlayer.currentActivity = null;
        if (server == null) {
            // The port comes from the APP_api_url resource, so the SDK's requests reach this
            // server; a URL ending in :8080 starts the server on port 8080.
            String url = RuntimeEnvironment.getApplication().getString(R.string.APP_api_url);
            server = AccountServer.start(URI.create(url).getPort());
        }
        server.reset();
        auth = new Recorder();
        AccountListenerService.getInstance().setAuthListener(auth);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    protected StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline. The condition is tested before the deadline, so a condition that
        // first holds after the last idle still passes. The 10 ms sleep between rounds lets work
        // on other threads, such as HTTP calls, finish and post its result.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 5 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Unchecked cast: the type expected at the call site picks T, so a wrong expectation fails
     * with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T latestDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        // Idling after the click runs the handlers it posted, such as opening the next dialog,
        // before the caller looks.
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Unlike click, this does not idle; the typed text is read when a later click submits the
     * form.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
