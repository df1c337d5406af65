// Stand-in for the voice library's notice that another user joined the room (type code 20).
package com.quadatra.voice.lib.model.msg;

public class LoginNotify extends RoomMessage {
    public LoginNotify(String appId, String roomId, String userId) {
        setAppId(appId);
        setRoomId(roomId);
        setUserId(userId);
    }
}
