// Stand-in for the voice library's query of the microphone states in the signed-in room (type code 15).
package com.quadatra.voice.lib.model.msg;

public class MicQueryList {
}
