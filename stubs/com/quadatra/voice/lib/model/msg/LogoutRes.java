// Stand-in for the voice library's answer to a Logout request (type code 4): result 0 or an error.
package com.quadatra.voice.lib.model.msg;

public class LogoutRes extends Reply {
    public LogoutRes(int result, String msg) {
        super(result, msg);
    }
}
