// Stand-in for the voice library's answer to a microphone request (type code 6), echoing the mic type.
package com.quadatra.voice.lib.model.msg;

public class MicReqRes {
    private final int result;
    private final String msg;
    private final byte micType;

    public MicReqRes(int result, String msg, byte micType) {
        this.result = result;
        this.msg = msg;
        this.micType = micType;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public byte getMicType() {
        return micType;
    }
}
