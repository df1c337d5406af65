// Stand-in for the voice library's notice that another user left the room (type code 21).
package com.quadatra.voice.lib.model.msg;

public class LogoutNotify extends RoomMessage {
    public LogoutNotify(String appId, String roomId, String userId) {
        setAppId(appId);
        setRoomId(roomId);
        setUserId(userId);
    }
}
