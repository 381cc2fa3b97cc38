/*
 * Tests timeline bookkeeping on a sequence track holding a 1000 ms clip and a 600 ms clip,
 * alongside an overlay track holding one 500 ms clip. The tests check clip lists, indices and
 * durations after clips are edited, moved and deleted. They also check that timeline speed and
 * track volume are clamped, and that a clip's speed is clamped before it sets the clip's duration.
 * Finally they check the error codes for effects that are neither audio nor video and for null
 * clips or bad moves. Every test starts from the same freshly built layout, which teardown
 * releases.
 */
package com.zenvoria.videoeditor.timeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditTimeLineTest {
    private final String path = getClass().getResource("/small.mp4").getPath();
    private QHVCEditTimeLine timeLine;
    private QHVCEditSequenceTrack sequence;
    private QHVCEditOverlayTrack overlay;
    private QHVCEditSequenceClip first, second;
    private QHVCEditOverlayClip top;

    @Before
    public void twoClipsInSequenceAndOneOverlay() {
        timeLine = new QHVCEditTimeLine();
        sequence = new QHVCEditSequenceTrack(timeLine, QHVCEditTrack.Type.Video);
        overlay = new QHVCEditOverlayTrack(timeLine, QHVCEditTrack.Type.Video);
        assertEquals(0, timeLine.addTrack(sequence));
        assertEquals(0, timeLine.addTrack(overlay));
        first = new QHVCEditSequenceClip(sequence, path, 0, 1000);
        // Covering 200 to 800 ms makes this clip 600 ms long, so the sequence totals 1000 + 600 =
        // 1600.
        second = new QHVCEditSequenceClip(sequence, path, 200, 800);
        top = new QHVCEditOverlayClip(overlay, path, 0, 500);
        assertEquals(0, sequence.addClip(first));
        assertEquals(0, sequence.addClip(second));
        assertEquals(0, overlay.addClip(top));
    }

    @After
    public void release() {
        timeLine.release();
    }

    @Test
    public void clipsAddedEditedMovedAndDeletedShowInTheClipListsAndDurations() {
        assertArrayEquals(new Object[]{first, second}, sequence.getClips());
        assertArrayEquals(new Object[]{top}, overlay.getClips());
        assertEquals(1600, sequence.getDuration(false));
        assertEquals(500, overlay.getDuration(false));
        // The timeline reports 1600, the sequence's length, which is longer than the overlay's
        // 500.
        assertEquals(1600, timeLine.getDuration(false));

        // Speed 2 halves the first clip to 500 ms, and once editClip commits the change the
        // timeline is 500 + 600 = 1100.
        first.setSpeed(2);
        assertEquals(0, sequence.editClip(first));
        assertEquals(500, first.getDuration(false));
        assertEquals(1100, timeLine.getDuration(false));

        // Moving index 0 to 1 swaps the two clips and renumbers both.
        assertEquals(0, sequence.moveClip(0, 1));
        assertArrayEquals(new Object[]{second, first}, sequence.getClips());
        assertEquals(0, second.getIndex());
        assertEquals(1, first.getIndex());
        assertEquals(first, sequence.getClipByIndex(1));

        assertEquals(0, sequence.deleteClip(second));
        assertEquals(0, overlay.deleteClip(top));
        assertArrayEquals(new Object[]{first}, sequence.getClips());
        // With its only clip deleted, the overlay answers null rather than an empty array.
        assertNull(overlay.getClips());
        // Only the first clip, at 500 ms, is left, so the timeline is 500.
        assertEquals(500, timeLine.getDuration(false));
    }

    @Test
    public void clipsAreNumberedByTheirPlaceOnTheTrack() {
        QHVCEditSequenceClip third = new QHVCEditSequenceClip(sequence, path, 0, 300);
        assertEquals(0, sequence.addClip(third));
        // Indices count per track, so the overlay's only clip is 0 regardless of the sequence.
        assertArrayEquals(new int[]{0, 1, 2, 0}, new int[]{first.getIndex(), second.getIndex(), third.getIndex(), top.getIndex()});

        assertEquals(0, sequence.deleteClip(first));
        // Deleting the first clip shifts the remaining clips down to 0 and 1.
        assertArrayEquals(new int[]{0, 1}, new int[]{second.getIndex(), third.getIndex()});
    }

    @Test
    public void speedAndVolumeAreClampedAndTheClampedSpeedTimesTheClip() {
        // Each pair is a requested speed and the expected result: speed is clamped to 0.125
        // through 8, and 2 passes through unchanged.
        float[][] speeds = {{10, 8}, {0.05f, 0.125f}, {2, 2}};
        for (float[] s : speeds) {
            timeLine.setSpeed(s[0]);
            assertEquals(s[1], timeLine.getSpeed(), 0);
        }
        // Volume is clamped to 0 through 200.
        int[][] volumes = {{250, 200}, {-5, 0}, {150, 150}};
        for (int[] v : volumes) {
            sequence.setVolume(v[0]);
            assertEquals(v[1], sequence.getVolume());
        }
        second.setSpeed(100);
        // Speed 100 is clamped to 8, so the 600 ms clip lasts 600 / 8 = 75 ms.
        assertEquals(75, second.getDuration(false));
        assertEquals(0, sequence.editClip(second));
        // After editClip the sequence is 1000 + 75 = 1075.
        assertEquals(1075, sequence.getDuration(false));
    }

    @Test
    public void effectsNeitherAudioNorVideoAndBadClipCallsAreRefused() {
        // An anonymous subclass is neither an audio nor a video effect, so every owner must refuse
        // to add, edit or delete it.
        QHVCEditEffect neither = new QHVCEditEffect(timeLine) {
        };
        for (QHVCEditFrameBase owner : new QHVCEditFrameBase[]{timeLine, sequence, first}) {
            assertEquals(-899, owner.addEffect(neither));
            assertEquals(-899, owner.editEffect(neither));
            assertEquals(-899, owner.deleteEffect(neither));
        }
        assertEquals(-1, sequence.addClip(null));
        assertEquals(-1, sequence.editClip(null));
        assertEquals(-1, sequence.deleteClip(null));
        // The three moves are a clip onto its own place, a negative index, and index 2 on a track
        // of two clips, and each must be refused.
        for (int[] move : new int[][]{{0, 0}, {-1, 1}, {0, 2}}) {
            assertEquals(-1, sequence.moveClip(move[0], move[1]));
        }
        // The refused calls must leave the clip list as it was.
        assertArrayEquals(new Object[]{first, second}, sequence.getClips());
    }
}
