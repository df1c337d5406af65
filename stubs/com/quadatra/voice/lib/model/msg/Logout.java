// Stand-in for the voice library's logout request (type code 3).
package com.quadatra.voice.lib.model.msg;

public class Logout extends RoomMessage {
}
