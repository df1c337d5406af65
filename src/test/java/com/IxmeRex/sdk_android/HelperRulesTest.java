/*
 * Checks single helpers on their own, without launching StartActivity: the DatabaseHelper store,
 * DES string encryption, ImageDownloaderTask, SpinnerAdapter and the TestWeb dialog. Each test
 * builds its inputs directly against the application context and asserts on the visible result.
 * The image test runs a local HTTP server on a free port and waits with await, because the
 * download finishes off the main thread.
 */
package com.IxmeRex.sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxmeRex.sdk_android.dialogs.TestWeb;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.helpers.ImageDownloaderTask;
import com.IxmeRex.sdk_android.helpers.SpinnerAdapter;
import com.IxmeRex.sdk_android.helpers.secure.DES;
import com.IxmeRex.sdk_android.models.Notify;
import com.IxmeRex.sdk_android.models.UserInfo;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.models.interfaces.IItem;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelperRulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void databaseHelperKeepsWhatTheJobsRead() {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // On an empty store the login type defaults to NEXT_ID and no user info is held.
        assertEquals(LoginType.NEXT_ID, db.getLoginType());
        assertNull(db.getUserInfo());
        db.setUserInfo(new UserInfo(7, "ann", "", true));
        UserInfo back = db.getUserInfo();
        assertEquals(List.of(7, "ann", "", true),
                List.of(back.getUserId(), back.getUsername(), back.getEmail(), back.isLinkNextId()));

        // Notifications read as null before any add. A null argument is not counted, so two Notify
        // adds plus one null give size 2, and clearing returns to null rather than to an empty
        // list.
        assertNull(db.getNotifications());
        db.addNotification(new Notify());
        db.addNotification(null);
        db.addNotification(new Notify());
        assertEquals(2, db.getNotifications().size());
        db.clearNotifications();
        assertNull(db.getNotifications());

        db.setLoginType(LoginType.GOOGLE);
        db.setUserId(7);
        assertEquals(LoginType.GOOGLE, db.getLoginType());
        // clearDatabase resets the login type to NEXT_ID, the user id to -1 and the access token
        // to the empty string.
        db.clearDatabase();
        assertEquals(List.of(LoginType.NEXT_ID, -1, ""), List.of(db.getLoginType(), db.getUserId(), db.getAccessToken()));
    }

    @Test
    public void desRoundTrip() throws Exception {
        // Encryption is deterministic: the same key and text give the same hex, a different key
        // gives different hex, and Decrypt with the first key recovers the plain text.
        String hex = DES.Encrypt("key", "device_42");
        assertEquals(hex, DES.Encrypt("key", "device_42"));
        assertNotEquals(hex, DES.Encrypt("other", "device_42"));
        assertEquals("device_42", DES.Decrypt("key", hex));
    }

    @Test
    public void imageDownloaderFillsOrClearsTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x3 PNG, so the later check on intrinsic width 4 proves the served bytes were
        // decoded into the view.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/a.png");
            // Only /a.png is served. Every other path gets a 404 with no body, which is what
            // length -1 means.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            ImageView view = new ImageView(context);
            new ImageDownloaderTask(view).execute(base + "/a.png");
            await(() -> view.getDrawable() != null);
            assertEquals(4, view.getDrawable().getIntrinsicWidth());
            new ImageDownloaderTask(view).execute(base + "/missing.png");
            // A failed download sets the drawable back to null instead of leaving the earlier
            // image in place.
            await(() -> view.getDrawable() == null);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void spinnerAdapterShowsItemValues() {
        // Each IItem is written as a lambda whose single method returns the text the adapter
        // shows.
        ArrayList<IItem> items = new ArrayList<>(List.of(() -> "one", () -> "two"));
        SpinnerAdapter<IItem> adapter = new SpinnerAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(2, adapter.getCount());
        // Both getView and getDropDownView return a TextView holding the value of the item at that
        // position.
        assertEquals("two", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        assertEquals("one", ((TextView) adapter.getDropDownView(0, null, parent)).getText().toString());
    }

    @Test
    public void testWebLoadsItsPage() {
        TestWeb dialog = new TestWeb(context);
        dialog.show();
        WebView web = dialog.findViewById(R.id.webview);
        // The shadow only records the URL passed to loadUrl; no page is fetched.
        assertEquals("https://google.com", shadowOf(web).getLastLoadedUrl());
    }
}
