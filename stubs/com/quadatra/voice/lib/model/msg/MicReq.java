// Stand-in for the voice library's microphone request (type code 5): micType 1 opens, 0 closes.
package com.quadatra.voice.lib.model.msg;

public class MicReq extends RoomMessage {
    private byte micType;

    public byte getMicType() {
        return micType;
    }

    public void setMicType(byte micType) {
        this.micType = micType;
    }
}
