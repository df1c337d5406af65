// Stand-in for the voice library's notice that another user left the room (type code 21).
package com.quadatra.voice.lib.model.msg;

public class LogoutNotify {
    private final String appId;
    private final String roomId;
    private final String userId;

    public LogoutNotify(String appId, String roomId, String userId) {
        this.appId = appId;
        this.roomId = roomId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }
}
