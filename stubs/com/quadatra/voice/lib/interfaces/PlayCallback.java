// Stand-in for the voice library's playback callback.
package com.quadatra.voice.lib.interfaces;

public interface PlayCallback {
    void onStart();

    void onVolume(int channel, float power);

    void onError(int errorCode, String errorMsg);

    void onFinish();
}
