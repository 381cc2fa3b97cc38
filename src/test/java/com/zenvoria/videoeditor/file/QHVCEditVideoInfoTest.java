/*
 * Reads stream details from two small clips bundled as test resources, one plain and one carrying
 * a rotation tag, and checks that a missing file gives null.
 */
package com.zenvoria.videoeditor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditVideoInfoTest {

    /**
     * Turns a classpath resource into a file path; a missing resource fails here, since
     * getResource returns null.
     */
    static String resource(String name) throws Exception {
        return new File(QHVCEditVideoInfoTest.class.getResource("/" + name).toURI()).getPath();
    }

    // small.mp4: 1 s of 64x48 H.264 at 10 fps, a key frame every 5 frames, mono AAC at 8 kHz.
    @Test
    public void readsTheStreamsOfAVideo() throws Exception {
        QHVCEditVideoInfo info = QHVCEditVideoInfo.getVideoInfo(resource("small.mp4"));

        assertEquals(64, info.getWidth());
        assertEquals(48, info.getHeight());
        assertEquals(10, info.getFps());
        assertEquals(5, info.getGopSize());
        // Durations are in milliseconds: 10 frames at 10 fps give 1000.
        assertEquals(1000, info.getDuration());
        assertEquals(1000, info.getVideoDuration());
        assertEquals(1, info.getAudioChannels());
        assertEquals(8000, info.getAudioSampleRate());
        assertEquals(0, info.getRotarion());
    }

    // small_rotated.mp4: the same streams, marked to be shown turned 90 degrees clockwise
    // (ffmpeg -c copy -metadata:s:v:0 rotate=270; ffprobe reports rotation=-90).
    @Test
    public void rotatedVideoGivesItsShownSizeAndUnreadableFileGivesNull() throws Exception {
        QHVCEditVideoInfo info = QHVCEditVideoInfo.getVideoInfo(resource("small_rotated.mp4"));

        // The rotated clip reports 1 where the plain one reports 0. Its width and height come back
        // swapped to the shown 48x64.
        assertEquals(1, info.getRotarion());
        assertEquals(48, info.getWidth());
        assertEquals(64, info.getHeight());
        // A missing file next to the real one gives null rather than an exception.
        assertNull(QHVCEditVideoInfo.getVideoInfo(new File(resource("small.mp4")).getParent() + "/missing.mp4"));
    }
}
