// Stand-in for the voice library: what every answer to a request carries (result 0 or an error, and its message).
package com.quadatra.voice.lib.model.msg;

public class Reply {
    private final int result;
    private final String msg;

    public Reply(int result, String msg) {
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
