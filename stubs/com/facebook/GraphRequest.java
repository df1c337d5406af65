// Stand-in for the Facebook SDK's GraphRequest: keeps each executed request in executed and answers its callback on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** "METHOD path token" of each executed request. */
    public static final List<String> executed = new ArrayList<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        String request = httpMethod + " " + graphPath + " " + (accessToken == null ? null : accessToken.getToken());
        Log.d("GraphRequest", request);
        executed.add(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(new GraphResponse());
        });
    }
}
