/*
 * Holds read-only video encoding settings for recording. It is built only through the nested
 * Builder, whose fields and defaults mirror those of the outer class. Callers chain setters on a
 * Builder and call build, which copies each builder field into a new config. QHVCRecordQOSStats
 * then reads width, height, fps, bitrate and codec format through the getters for its stat events.
 */
package com.qihoo.livecloud.recordkit;

import java.util.Map;

public class QHVCVideoRecordConfig {
    private int videoWidth = 720;
    private int videoHeight = 1080;
    private int fps = 30;
    private float keyFrameInterval = 2.0f;
    private int videoBitrate = 1000000;
    private int videoCodecFormat = 0; //0:h264, 1:h265
    private Map<String, String> optionVideoConfig = null;

    /**
     * Private, so outside code can only get an instance from Builder.build.
     */
    private QHVCVideoRecordConfig() {
    }

    /**
     * Number fields are copied by value. optionVideoConfig is the same Map object the builder
     * holds, so later changes to that map show up in this config.
     */
    private QHVCVideoRecordConfig(Builder builder) {
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.fps = builder.fps;
        this.keyFrameInterval = builder.keyFrameInterval;
        this.videoBitrate = builder.videoBitrate;
        this.videoCodecFormat = builder.videoCodecFormat;
        this.optionVideoConfig = builder.optionVideoConfig;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public float getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public int getVideoCodecFormat() {
        return videoCodecFormat;
    }

    public Map<String, String> getOptionVideoConfig() {
        return optionVideoConfig;
    }

    /**
     * No setter checks its value, so zero or negative sizes, rates or formats pass through
     * unchanged. build can be called more than once, and each call makes a separate config from
     * the builder's current values.
     */
    public static class Builder {
        private int videoWidth = 720;
        private int videoHeight = 1080;
        private int fps = 30;
        private float keyFrameInterval = 2.0f;
        private int videoBitrate = 1000000;
        private int videoCodecFormat = 0; //0:h264, 1:h265
        private Map<String, String> optionVideoConfig = null;

        public Builder setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setKeyFrameInterval(float keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setVideoCodecFormat(int videoCodecFormat) {
            this.videoCodecFormat = videoCodecFormat;
            return this;
        }

        public Builder setOptionVideoConfig(Map<String, String> optionVideoConfig) {
            this.optionVideoConfig = optionVideoConfig;
            return this;
        }

        public QHVCVideoRecordConfig build() {
            return new QHVCVideoRecordConfig(this);
        }
    }

    /**
     * optionVideoConfig is left out of this string.
     */
    @Override
    public String toString() {
        return "QHVCVideoRecordConfig{" +
                "videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", fps=" + fps +
                ", keyFrameInterval=" + keyFrameInterval +
                ", videoBitrate=" + videoBitrate +
                ", videoCodecFormat=" + videoCodecFormat +
                '}';
    }
}
