package com.quadatra.udprealtime.u3d.api.mode;

import java.util.List;

/** Sent to Unity as JSON in onMicQueryListResp: the room's users and their mic state. */
public class MicQueryListResp {
    private List userMicInfos;

    public void setUserMicInfos(List userMicInfos) {
        this.userMicInfos = userMicInfos;
    }
}
