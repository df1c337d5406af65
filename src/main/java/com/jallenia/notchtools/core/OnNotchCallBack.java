/*
 * Receives NotchTools' cut-out findings, posted once the decor view runs it.
 */
package com.jallenia.notchtools.core;

public interface OnNotchCallBack {

    void onNotchPropertyCallback(NotchProperty notchProperty);
}
