/*
 * Collects the settings for producing a GIF: the input and output names are fixed at construction,
 * and size, frame rate, time range and callback are set afterwards. Unless changed, the output is
 * 320x240 at 10 fps, and the time range is 0 to 0 until set. toString covers every setting but the
 * callback.
 */
package com.zenvoria.videoeditor.tools.gif;

import java.util.Locale;

/**
 * What QHVCEditGifProducer hands to native code: the source video, the GIF to write, its size and
 * frame rate, the time range in ms, and the callback that receives the producer's status.
 */
public class QHVCEditGifProducerConfig {
    private String inputFilename;
    private String outputFilename;
    private int outputWidth = 320;
    private int outputHeight = 240;
    private int outputFps = 10;
    /**
     * Both 0 by default; the setters accept any value, so end before start is not refused here.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until setCallback is called.
     */
    private QHVCEditGifProducerCallback callback;

    /**
     * Receives every status that native code reports: progress, completion or an error.
     */
    public interface QHVCEditGifProducerCallback {
        void onStatus(QHVCEditGifProducerStatus status);
    }

    /**
     * Neither name is checked; null is stored as is.
     */
    public QHVCEditGifProducerConfig(String inputFilename, String outputFilename) {
        this.inputFilename = inputFilename;
        this.outputFilename = outputFilename;
    }

    public String getInputFilename() {
        return inputFilename;
    }

    public String getOutputFilename() {
        return outputFilename;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * Stored without checks, so zero or negative sizes and rates are kept as given.
     */
    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getOutputFps() {
        return outputFps;
    }

    public void setOutputFps(int outputFps) {
        this.outputFps = outputFps;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public QHVCEditGifProducerCallback getCallback() {
        return callback;
    }

    public void setCallback(QHVCEditGifProducerCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale, so the text
        // reads the same on every device.
        return String.format(Locale.US, "input:%s output:%s w:%d h:%d fps:%d st:%d et:%d",
                inputFilename, outputFilename, outputWidth, outputHeight, outputFps, startTime, endTime);
    }
}
