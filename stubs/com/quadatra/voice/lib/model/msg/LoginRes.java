// Stand-in for the voice library's answer to a Login request (type code 2): result 0 or an error.
package com.quadatra.voice.lib.model.msg;

public class LoginRes {
    private final int result;
    private final String msg;

    public LoginRes(int result, String msg) {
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
