/*
 * Keeps one process-wide AuthCallback in a lazily created singleton, so services built later can
 * read the listener the host set earlier.
 */
package com.IxmeRex.sdk_android.services;

import com.IxmeRex.sdk_android.AuthCallback;

public class AccountListenerService {

    private static volatile AccountListenerService _instance;

    private AuthCallback _authCallback = null;

    public static AccountListenerService getInstance() {
        if (_instance == null) {
            synchronized (AccountListenerService.class) {
                // Checked again under the lock so racing threads create only one instance;
                // volatile publishes the finished object.
                if (_instance == null) {
                    _instance = new AccountListenerService();
                }
            }
        }

        return _instance;
    }

    /**
     *  取得登入監聽器
     * */
    public AuthCallback getAuthListener() {
        return _authCallback;
    }

    /**
     * 設置登入監聽器
     * */
    public void setAuthListener(AuthCallback listener) {
        _authCallback = listener;
    }

    /**
     *  以 Runnable 設置登入監聽器 (須為 AuthCallback 實作)
     * */
    public void setAuthListener(Runnable listener) {
        // Throws ClassCastException unless the Runnable also implements AuthCallback.
        _authCallback = (AuthCallback) listener;
    }
}
