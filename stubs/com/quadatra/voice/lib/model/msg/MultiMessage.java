// Stand-in for the voice library's room message (type code 18): msgType 1 text, 2 voice URL, 3 both.
package com.quadatra.voice.lib.model.msg;

public class MultiMessage extends RoomMessage {
    private byte msgType;
    private String textMsg;
    private String voiceUrl;
    private String ext2;

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}
