/*
 * Tests the player over a timeline holding one video track with one 1000 ms clip of the bundled
 * small.mp4. One test covers preview seeking: a seek reports its state through the callback, moves
 * the current time, and yields a frame grab. The other covers play, pause and seek outside normal
 * playback, each answered with a fixed return code. Setup always builds the timeline, track and
 * clip and calls init before any test call. Teardown releases the player before the timeline it
 * was built on.
 */
package com.zenvoria.videoeditor.player;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.zenvoria.videoeditor.code.PlayCode;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditPlayerTest {
    private QHVCEditTimeLine timeLine;
    private QHVCEditPlayer player;

    @Before
    public void playerOfOneClip() {
        timeLine = new QHVCEditTimeLine();
        QHVCEditSequenceTrack track = new QHVCEditSequenceTrack(timeLine, QHVCEditTrack.Type.Video);
        timeLine.addTrack(track);
        // The clip covers 0 to 1000 ms of the test resource, whose path comes from the class's own
        // resource lookup.
        track.addClip(new QHVCEditSequenceClip(track, getClass().getResource("/small.mp4").getPath(), 0, 1000));
        player = new QHVCEditPlayer(timeLine);
        // init must run after construction and before any preview, seek or play call the tests
        // make.
        player.init();
    }

    @After
    public void release() {
        player.release();
        timeLine.release();
    }

    @Test
    public void seekIsReportedAndTheFrameGrabHasTheSurfaceSize() {
        List<Integer> states = new ArrayList<>();
        player.setStateCallback(states::add);
        // The preview surface is 64 by 48, and the later 65 by 49 preview size must not change
        // what the frame grab returns.
        assertEquals(0, player.setPreview(new Surface(new SurfaceTexture(0)), 64, 48));
        assertEquals(0, player.setPreviewSize(65, 49));
        assertEquals(0, player.seek(400));
        // Only the preview seek reaches the state callback, so exactly one seek-complete code is
        // collected.
        assertEquals(Arrays.asList(PlayCode.VIDEO_EDIT_PREVIEW_SEEK_COMPLETE), states);
        assertEquals(400, player.getCurrentTime());
        Bitmap[] frame = new Bitmap[1];
        // frame[0] is read right after this call returns, so the callback must deliver the bitmap
        // before getCurrentFrame returns.
        player.getCurrentFrame((bitmap, index) -> frame[0] = bitmap);
        assertEquals(64, frame[0].getWidth());
        assertEquals(48, frame[0].getHeight());
    }

    @Test
    public void playIsRefusedByTheLicenceCheckAndPauseBeforePlayGives612() {
        // play is refused, so the player stays in its pausing state.
        assertEquals(-11001, player.play());
        assertEquals(QHVCEditPlayerStateCode.PAUSING, player.getPlayerState());
        // Pausing a player that never played is its own error, distinct from the play refusal.
        assertEquals(-612, player.pause());
        // The player is released here and again in teardown, so a second release must not fail.
        player.release();
        // After release a seek still returns 0 but no longer moves the current time off 0.
        assertEquals(0, player.seek(400));
        assertEquals(0, player.getCurrentTime());
    }
}
