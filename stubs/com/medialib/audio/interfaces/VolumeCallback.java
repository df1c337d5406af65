// Stand-in for the voice library's volume callback: speaking levels of the users heard while pulling.
package com.medialib.audio.interfaces;

public interface VolumeCallback {
    void onVolumeLevel(String userId, int level);
}
