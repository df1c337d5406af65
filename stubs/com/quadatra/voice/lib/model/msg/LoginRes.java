// Stand-in for the voice library's answer to a Login request (type code 2): result 0 or an error.
package com.quadatra.voice.lib.model.msg;

public class LoginRes extends Reply {
    public LoginRes(int result, String msg) {
        super(result, msg);
    }
}
