/*
 * Holds one outgoing message and is write-only. Each setter stores one field, and nothing here
 * reads a field back, so the values leave only through JSON serialization of the fields. Any field
 * left unset stays null, or 0 for msgType.
 */
package com.quadatra.udprealtime.u3d.api.mode;

/** Sent to Unity as JSON in onTextMessageNotify: a room message, or a speaker's level in avgPower. */
public class UnityMessageNotity {
    private String appId;
    private String roomId;
    private String userId;
    /**
     * A single byte, so it serializes as a number between -128 and 127.
     */
    private byte msgType;
    private String msgBody;
    private String textMsg;
    private String voiceUrl;
    private String ext1;
    private String ext2;
    /**
     * Kept as a String rather than a number, so the level reaches the JSON as text.
     */
    private String avgPower;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setAvgPower(String avgPower) {
        this.avgPower = avgPower;
    }
}
