// Stand-in for the voice library's login request (type code 1).
package com.quadatra.voice.lib.model.msg;

public class Login extends RoomMessage {
}
