/*
 * Carries out account server requests for its subclasses. A subclass passes its fields to send,
 * which builds a JSON body, posts it from a new thread and posts the outcome back to the main
 * looper. There, deliver calls the subclass's onSuccess or onError, so subclass callbacks and the
 * listeners they call run on the UI thread. storeLogin is the shared step for answers that sign a
 * user in. It writes the token, user id and login type into the DatabaseHelper store, and later
 * requests with withToken read the token from there.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.LoginType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared plumbing of the account server requests: one JSON POST to APP_api_url + path on a
 * background thread, the answer handed to onSuccess or onError on the main thread. A refusal
 * (any status but 200) reaches onError with the server's "message".
 */
abstract class BaseAPI {
    private static final String TAG = "BaseAPI";
    /**
     * Applies separately to connecting and to reading, so a stalled request can wait about 10 s
     * for each before the IOException branch reports it.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Used for the URL string resource and the DatabaseHelper store, including later on the main
     * thread when deliver runs.
     */
    protected final Context _context;

    BaseAPI(Context context) {
        _context = context;
    }

    /**
     * Posts the fields (name, value, name, value, ...) as a JSON object. With withToken the stored
     * access token goes along as a Bearer Authorization header.
     */
    protected void send(String path, boolean withToken, Object... fields) {
        JSONObject body = new JSONObject();
        try {
            // Fields are taken two at a time, so an odd count drops the last name; for example, 5
            // items give 2 pairs. A null value removes the key in org.json, so null fields are
            // left out of the body.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put throws for a null name or a non-finite number. The request then fails
            // at once on the calling thread, before any thread starts.
            onError("Invalid request: " + e.getMessage());
            return;
        }
        // The URL and token are read on the calling thread before the worker starts, so a token
        // stored later does not affect this request.
        String url = _context.getString(R.string.APP_api_url) + path;
        String token = withToken ? DatabaseHelper.getInstance(_context).getAccessToken() : "";
        // Bound to the main looper, so results reach callbacks on the UI thread whatever thread
        // called send.
        Handler main = new Handler(Looper.getMainLooper());
        Log.d(TAG, "POST " + url);

        new Thread(() -> {
            JSONObject answer = null;
            String error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // An empty token, as when withToken is false, sends no Authorization header.
                if (!token.isEmpty()) connection.setRequestProperty("Authorization", "Bearer " + token);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Statuses below 400 are read from the input stream, and 400 and above from the
                // error stream, which can be null; read turns null into empty text.
                String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                // An empty body becomes an empty object so optString below still works. A non-JSON
                // body throws and is reported as unreadable, even for an error status.
                answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                // Any status but 200 is a failure, including other 2xx codes. For example, a 401
                // whose body has no "message" yields "Account server error 401".
                if (status != HttpURLConnection.HTTP_OK) {
                    error = answer.optString("message", "Account server error " + status);
                }
            } catch (IOException e) {
                error = "Cannot reach the account server: " + e.getMessage();
            } catch (JSONException e) {
                error = "Unreadable answer from the account server";
            } finally {
                if (connection != null) connection.disconnect();
            }
            // Copied into effectively final locals so the posted lambda can capture them. When an
            // error is set, deliver ignores the answer.
            JSONObject result = answer;
            String failure = error;
            main.post(() -> deliver(result, failure));
        }).start();
    }

    private void deliver(JSONObject answer, String error) {
        if (error != null) {
            Log.w(TAG, error);
            onError(error);
            return;
        }
        try {
            onSuccess(answer);
        } catch (JSONException e) {
            onError("Unreadable answer from the account server");
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A read into a non-empty buffer returns at
     * least one byte or -1, so the loop ends only at end of stream.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /**
     * Keeps a sign-in answer (userId, accessToken, username) in the store and returns it.
     */
    protected UserLogin storeLogin(JSONObject answer, LoginType loginType) throws JSONException {
        // All three fields are read before anything is written, so an answer missing one throws
        // and leaves the store unchanged.
        UserLogin user = new UserLogin(answer.getInt("userId"), answer.getString("accessToken"),
                answer.getString("username"));
        DatabaseHelper db = DatabaseHelper.getInstance(_context);
        db.setAccessToken(user.getToken());
        db.setUserId(user.getUserId());
        db.setLoginType(loginType);
        return user;
    }

    /**
     * Runs on the main thread with the parsed answer of a 200 response. Throwing JSONException
     * routes the request to onError.
     */
    protected abstract void onSuccess(JSONObject answer) throws JSONException;

    /**
     * Receives the failure text on the main thread. When the body cannot be built, it is called
     * synchronously on the caller's thread instead.
     */
    protected abstract void onError(String message);
}
