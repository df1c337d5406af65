// Stand-in for the voice library's microphone request (type code 5): micType 1 opens, 0 closes.
package com.quadatra.voice.lib.model.msg;

public class MicReq {
    private byte micType;
    private String appId;
    private String roomId;
    private String userId;

    public byte getMicType() {
        return micType;
    }

    public void setMicType(byte micType) {
        this.micType = micType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
