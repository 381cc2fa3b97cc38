/*
 * Holds four audio settings that a Builder gathers and build copies into a new object. The built
 * config offers only getters, so its values never change after build. Defaults appear twice, on
 * the config's fields and on the Builder's. Only the Builder's defaults reach a built config,
 * because the sole constructor overwrites all four fields.
 */
package com.qihoo.livecloud.recordkit;

/**
 * Immutable snapshot of audio capture and encoding settings, created through Builder.
 */
public class QHVCAudioRecordConfig {
    /**
     * Defaults match Builder's: 2 channels, 44100 Hz, 128000 bitrate, aac.
     */
    private int channelNum = 2;           //1:mono, 2:stereo
    private int sampleRate = 44100;
    private int audioBitrate = 128000;
    private int audioCodecFormat = 0;     //0:aac, 1:pcm

    /**
     * Private, so Builder.build is the only way to make one; for example, new
     * Builder().setChannelNum(1).build() gives 1, 44100, 128000 and 0.
     */
    private QHVCAudioRecordConfig(Builder builder) {
        this.channelNum = builder.channelNum;
        this.sampleRate = builder.sampleRate;
        this.audioBitrate = builder.audioBitrate;
        this.audioCodecFormat = builder.audioCodecFormat;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioCodecFormat() {
        return audioCodecFormat;
    }

    /**
     * Setters do no validation. Zero, negative or out-of-range values are stored as given.
     */
    public static class Builder {
        private int channelNum = 2;
        private int sampleRate = 44100;
        private int audioBitrate = 128000;
        /**
         * These four defaults are the ones a built config actually gets, so a change to a default
         * belongs here and not only on the outer fields.
         */
        private int audioCodecFormat = 0;

        public Builder setChannelNum(int channelNum) {
            this.channelNum = channelNum;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setAudioCodecFormat(int audioCodecFormat) {
            this.audioCodecFormat = audioCodecFormat;
            return this;
        }

        /**
         * Each call gives a new config from the current builder state.
         */
        public QHVCAudioRecordConfig build() {
            return new QHVCAudioRecordConfig(this);
        }
    }

    @Override
    public String toString() {
        // For the defaults this prints QHVCAudioRecordConfig{channelNum=2, sampleRate=44100,
        // audioBitrate=128000, audioCodecFormat=0}.
        return "QHVCAudioRecordConfig{" +
                "channelNum=" + channelNum +
                ", sampleRate=" + sampleRate +
                ", audioBitrate=" + audioBitrate +
                ", audioCodecFormat=" + audioCodecFormat +
                '}';
    }
}
