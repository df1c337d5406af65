// Stand-in for the voice library's start-up parameters (audio stream type and server environment).
package com.quadatra.voice.lib.model;

public class VoiceParam {
    private int streamType;
    private int env;

    public static Builder create() {
        return new Builder();
    }

    public int getStreamType() {
        return streamType;
    }

    public int getEnv() {
        return env;
    }

    public static class Builder {
        private final VoiceParam param = new VoiceParam();

        public Builder setStreamType(int streamType) {
            param.streamType = streamType;
            return this;
        }

        public Builder setEnv(int env) {
            param.env = env;
            return this;
        }

        public VoiceParam builder() {
            return param;
        }
    }
}
