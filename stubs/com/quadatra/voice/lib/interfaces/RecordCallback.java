// Stand-in for the voice library's recording callback.
package com.quadatra.voice.lib.interfaces;

import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;

public interface RecordCallback {
    void onStart(RecordParam param);

    void onVolume(int channel, float power);

    void onFinish(VoiceFileInfo info);

    void onError(int errorCode, String errorMsg, RecordParam param);
}
