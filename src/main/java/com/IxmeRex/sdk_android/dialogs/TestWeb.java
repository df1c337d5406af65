/*
 * Shows a dialog holding a WebView with JavaScript enabled that loads a fixed page; onCreate takes
 * the view from the test_webview layout.
 */
package com.IxmeRex.sdk_android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;

public class TestWeb extends CustomDialog implements View.OnClickListener {

    private WebView webView;
    private final Context _context;

    public TestWeb(Context context) {
        super(context);

        _context = context;
    }

    /**
     * Builds a separate WebView in code and makes it the whole content, replacing the layout, with
     * the same settings and page.
     */
    private void onInitialization() {
        WebView webView = new WebView(_context);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://google.com");
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_webview);

        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://google.com");
    }
}
