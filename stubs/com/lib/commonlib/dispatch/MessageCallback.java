// Stand-in for the voice library's message dispatch callback: what QuadaTraLib reports to its listeners.
package com.lib.commonlib.dispatch;

public interface MessageCallback {
    void onError(int code, Object o);

    void onMessage(int messageType, Object o);

    void onSend(boolean status, int messageType, Object o);

    void onStatus(int status, Object o);
}
