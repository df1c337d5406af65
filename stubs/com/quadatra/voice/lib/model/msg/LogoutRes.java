// Stand-in for the voice library's answer to a Logout request (type code 4): result 0 or an error.
package com.quadatra.voice.lib.model.msg;

public class LogoutRes {
    private final int result;
    private final String msg;

    public LogoutRes(int result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
