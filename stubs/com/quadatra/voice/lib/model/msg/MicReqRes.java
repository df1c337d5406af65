// Stand-in for the voice library's answer to a microphone request (type code 6), echoing the mic type.
package com.quadatra.voice.lib.model.msg;

public class MicReqRes extends Reply {
    private final byte micType;

    public MicReqRes(int result, String msg, byte micType) {
        super(result, msg);
        this.micType = micType;
    }

    public byte getMicType() {
        return micType;
    }
}
