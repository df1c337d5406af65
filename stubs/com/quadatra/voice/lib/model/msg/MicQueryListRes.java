// Stand-in for the voice library's answer to MicQueryList (type code 16): the room's users and their mic state.
package com.quadatra.voice.lib.model.msg;

import java.util.List;

public class MicQueryListRes {
    private final List<MicInfo> micInfoList;

    public MicQueryListRes(List<MicInfo> micInfoList) {
        this.micInfoList = micInfoList;
    }

    public List<MicInfo> getMicInfoList() {
        return micInfoList;
    }

    /** One user of the room; micType 1 open, 0 closed. */
    public static class MicInfo {
        private final String userId;
        private final byte micType;

        public MicInfo(String userId, byte micType) {
            this.userId = userId;
            this.micType = micType;
        }
    }
}
