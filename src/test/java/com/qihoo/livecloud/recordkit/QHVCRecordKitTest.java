/*
 * Exercises the record kit under Robolectric: resuming sessions from segment files and trimming
 * them, joining segments into one file, the licence refusal of startRecord, a background music
 * round trip, file info, preview drawing with shaders and a snapshot, video-only and audio-only
 * recording, camera reset and Bluetooth SCO capture. segments() copies the bundled small.mp4 into
 * the temporary folder as each session's files. release() frees the kit field after every test.
 */
package com.qihoo.livecloud.recordkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.recordkit.audio.AudioCollect;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.filter.GPFreshShader;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.render.QHVCLutBaseShader;
import com.qihoo.render.tiktok.QHVCEditBaseTiktokShader;
import com.qihoo.render.tiktok.QHVCEditSoulSwingShader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The record kit as an app drives it. Recording itself stays behind the licence check; sessions
 * are resumed from segment files that are copies of the test video (64x48, 1000 ms).
 */
@RunWith(RobolectricTestRunner.class)
public class QHVCRecordKitTest {

    /**
     * A fresh folder per test, deleted afterwards, so names like seg0.mp4 never collide between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that use QHVCRecordKit; tests that build QHVCRecordVideo,
     * QHVCRecordAudio or AudioCollect leave it null and release their own objects.
     */
    private QHVCRecordKit kit;

    @After
    public void release() {
        // Guarded because several tests never create a kit.
        if (kit != null) {
            kit.release();
        }
    }

    /** Segment infos naming copies of the test video, each 1000 ms long. */
    private SegmentInfo[] segments(int count) throws IOException {
        SegmentInfo[] infos = new SegmentInfo[count];
        for (int i = 0; i < count; i++) {
            // Files.copy refuses an existing target, so calling segments twice in one test would
            // throw FileAlreadyExistsException.
            File file = new File(tmp.getRoot(), "seg" + i + ".mp4");
            try (InputStream in = getClass().getResourceAsStream("/small.mp4")) {
                Files.copy(in, file.toPath());
            }
            infos[i] = new SegmentInfo();
            infos[i].setFilename(file.getPath());
            // The duration is declared, not read from the file; the trims and sums below rely on
            // it matching the video's real 1000 ms.
            infos[i].setDuration(1000);
        }
        return infos;
    }

    private void configure(String output) {
        // Default video and audio configs; the record callback passed below is null, so these
        // tests observe nothing through it.
        kit.initRecordConfing(new QHVCVideoRecordConfig.Builder().build(), new QHVCAudioRecordConfig.Builder().build());
        kit.setRecordSavePath(output, tmp.getRoot().getPath(), null);
    }

    /**
     * Collects what a join reports. onStart comes on the kit's worker thread, the rest on the
     * engine's, so progress and the end may come first: the join is over once both have come.
     */
    private static class Join implements QHVCJoinRecordCallBack {
        /**
         * Counts to two: once from onStart and once from whichever of onFinish, onError or
         * onCancel ends the join.
         */
        final CountDownLatch done = new CountDownLatch(2);
        /**
         * Volatile because the callbacks write these on other threads and the test thread reads
         * them after the latch.
         */
        volatile boolean failed;
        volatile float progress;
        volatile SegmentInfo[] clips;
        volatile RecordFileInfo file;

        public void onStart() { done.countDown(); }
        /**
         * Keeps only the latest rate, so the test sees the last value reported.
         */
        public void onProcess(float rate) { progress = rate; }
        public void onFinish(SegmentInfo[] videoClips, RecordFileInfo outFile) {
            clips = videoClips;
            file = outFile;
            done.countDown();
        }
        public void onError() {
            failed = true;
            done.countDown();
        }
        public void onCancel() { done.countDown(); }

        Join await() throws InterruptedException {
            // The 20 s bound keeps a hung join from hanging the test; on timeout await returns
            // false and the assertion fails.
            assertTrue("join did not end", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void resumedSessionGivesItsSegmentsAndCutsThemBack() throws Exception {
        SegmentInfo[] saved = segments(3);
        kit = new QHVCRecordKit(context, saved);

        assertEquals(3, kit.getRecordCount());
        SegmentInfo[] infos = new SegmentInfo[5];
        // The array holds 5 but only three segments exist, so the call returns the number it
        // filled.
        assertEquals(3, kit.getRecordInfos(infos, infos.length));
        for (int i = 0; i < 3; i++) {
            assertEquals(saved[i].getFilename(), infos[i].getFilename());
            assertEquals(1000, infos[i].getDuration());
        }

        SegmentInfo last = new SegmentInfo();
        // Takes 400 ms off the last 1000 ms segment, which stays, now 600 ms long.
        assertEquals(0, kit.deleteLastSegmentByMS(400));
        assertEquals(3, kit.getRecordCount());
        assertEquals(0, kit.getRecordInfo(2, last));
        assertEquals(600, last.getDuration());

        // 1100 ms exceeds the last segment's 600 ms: that segment goes whole, and the remaining
        // 500 ms come off the one before, leaving 1000 - 500 = 500.
        assertEquals(0, kit.deleteLastSegmentByMS(1100));
        assertEquals(2, kit.getRecordCount());
        assertEquals(0, kit.getRecordInfo(1, last));
        assertEquals(saved[1].getFilename(), last.getFilename());
        assertEquals(500, last.getDuration());

        // Removes the last remaining segment whatever its length, so the count goes from 2 to 1.
        assertEquals(0, kit.deleteLastPath());
        assertEquals(1, kit.getRecordCount());
        assertEquals(0, kit.deleteAllSegments());
        assertEquals(0, kit.getRecordCount());
    }

    @Test
    public void preparedConfigurationJoinsTheSegmentsIntoTheSavePath() throws Exception {
        // The file lies in a subfolder the test does not create.
        String output = new File(tmp.getRoot(), "out/joined.mp4").getPath();
        kit = new QHVCRecordKit(context, segments(2));
        configure(output);
        // Prepared before the join, after configure has set the save path.
        kit.prepare();

        Join join = new Join();
        kit.joinAllSegment(join);
        assertFalse(join.await().failed);
        // Progress is checked on a 0..100 scale, and the last report must be exactly 100.
        assertEquals(100f, join.progress, 0f);
        assertEquals(2, join.clips.length);
        assertEquals(1000, join.clips[1].getDuration());
        assertEquals(output, join.file.getFilename());
        // 2000 = two segments of 1000 ms each.
        assertEquals(2000, join.file.getDuration());
        // The reported size must equal what is on disk.
        assertEquals(new File(output).length(), join.file.getFilesize());
        assertEquals(2000, QHVCRecordKit.getFileInfo(output).getDuration());
    }

    @Test
    public void unreadableSegmentFailsTheJoin() throws Exception {
        SegmentInfo[] infos = segments(2);
        // Overwrites only the second copy with three bytes that are not a video, so the first
        // segment stays readable.
        Files.write(new File(infos[1].getFilename()).toPath(), new byte[]{1, 2, 3});
        kit = new QHVCRecordKit(context, infos);
        configure(new File(tmp.getRoot(), "joined.mp4").getPath());
        kit.prepare();

        Join join = new Join();
        kit.joinAllSegment(join);
        assertTrue(join.await().failed);
        // onFinish never ran, so file is still null.
        assertNull(join.file);
    }

    @Test
    public void startRecordIsRefusedByTheLicenceCheck() throws Exception {
        kit = new QHVCRecordKit(context);
        configure(new File(tmp.getRoot(), "rec.mp4").getPath());
        kit.prepare();

        int status = kit.startRecord();
        assertNotEquals(0, status);
        // The refusal code is the auth status itself, which the line before requires to be
        // non-zero.
        assertEquals(QHVCAppAuth.getInstance().getAuthStatus(), status);
    }

    @Test
    public void backgroundMusicIsReadBackAsSet() {
        kit = new QHVCRecordKit(context);
        BackgroundMusic music = new BackgroundMusic();
        music.setFilename("/music/song.m4a");
        music.setVolume(40);
        music.setVstartTime(2000);
        music.setStartTime(5000);
        music.setEndTime(9000);
        music.setLoop(1);
        assertEquals(0, kit.setMusicBackgroud(music));

        BackgroundMusic read = new BackgroundMusic();
        assertEquals(0, kit.getMusicBackgroud(read));
        // Compares the two by their toString text rather than field by field.
        assertEquals(music.toString(), read.toString());
    }

    @Test
    public void fileInfoOfTheTestVideo() throws Exception {
        String path = segments(1)[0].getFilename();
        RecordFileInfo info = QHVCRecordKit.getFileInfo(path);
        assertEquals(path, info.getFilename());
        assertEquals(1000, info.getDuration());
        assertEquals(64, info.getWidth());
        assertEquals(48, info.getHeight());
        assertEquals(new File(path).length(), info.getFilesize());
        // A missing file gives null rather than an exception.
        assertNull(QHVCRecordKit.getFileInfo(new File(tmp.getRoot(), "missing.mp4").getPath()));
    }

    @Test
    public void previewDrawsTheAddedShadersAndTheSnapshotGetsItsSize() throws Exception {
        QHVCRecordSurfaceView view = new QHVCRecordSurfaceView(context);
        kit = new QHVCRecordKit(context);
        kit.initRecordConfing(new QHVCVideoRecordConfig.Builder().build(), new QHVCAudioRecordConfig.Builder().build());
        kit.setDisplayPreview(view);
        QHVCLutBaseShader filter = new GPFreshShader();
        QHVCEditBaseTiktokShader tiktok = new QHVCEditSoulSwingShader();
        // Adds a LUT filter and a tiktok shader at indices 0 and 1; both must be created by the
        // draw below.
        kit.addShader(filter, 0);
        kit.addShader(tiktok, 1);
        CountDownLatch snapped = new CountDownLatch(1);
        int[] snapshot = new int[4];
        kit.setOutputImageDataCallBack((bytes, width, height, channel) -> {
            snapshot[0] = bytes.length;
            snapshot[1] = width;
            snapshot[2] = height;
            snapshot[3] = channel;
            snapped.countDown();
        });
        kit.startPreview();
        // Asked for before the GL thread draws; the snapped latch waits for the callback.
        kit.getOutputImage();

        // The GL thread runs the renderer's calls after the camera size that startPreview queued.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        CountDownLatch drawn = new CountDownLatch(1);
        // Runs the three renderer calls in order on the GL thread and catches everything, so a
        // failure there reaches the test through thrown instead of being lost; the latch counts
        // down either way.
        view.queueEvent(() -> {
            try {
                renderer.onSurfaceCreated(null, null);
                // 90x160 is the surface size that the snapshot's width, height and byte count are
                // checked against.
                renderer.onSurfaceChanged(null, 90, 160);
                renderer.onDrawFrame(null);
            } catch (Throwable t) {
                thrown.set(t);
            }
            drawn.countDown();
        });
        assertTrue(drawn.await(20, TimeUnit.SECONDS));
        assertNull(thrown.get());

        assertTrue(filter.isCreated());
        assertTrue(tiktok.isCreated());
        // A non-zero start time shows the tiktok shader was given its start when drawn.
        assertNotEquals(0, tiktok.getStartTime());
        assertTrue(snapped.await(20, TimeUnit.SECONDS));
        // 90 * 160 pixels * 4 RGBA bytes = 57600 bytes.
        assertEquals(90 * 160 * 4, snapshot[0]);
        assertEquals(90, snapshot[1]);
        assertEquals(160, snapshot[2]);
        assertEquals(QHVCOutputImageCallBack.RGBA, snapshot[3]);
    }

    /** Counts the audio buffers a recorder hands on. */
    private static class Audio implements QHVCAudioDataCallBack {
        /**
         * One raw buffer is enough to release the latch.
         */
        final CountDownLatch data = new CountDownLatch(1);

        public void onRawData(byte[] bytes, int length, int type) { data.countDown(); }
        public void onEncodeData(byte[] bytes, int length, long pts) { }

        /**
         * Returns false after 5 s instead of failing, so the caller's assertTrue reports the
         * failure.
         */
        boolean await() throws InterruptedException { return data.await(5, TimeUnit.SECONDS); }
    }

    /** Keeps the id onstart gives. */
    private static class Record implements QHVCRecordCallBack {
        final CountDownLatch started = new CountDownLatch(1);
        volatile int id;

        /**
         * The state onstart passes is kept as the record id, which the tests require to be
         * non-negative.
         */
        public void onstart(int state) {
            id = state;
            started.countDown();
        }
        public void onProcess(int duration, long totalduration) { }
        public void onStop(int finish_type, long total_duration, int finish_index) { }
        public void onError(int errorcode, String errormsg) { }

        int await() throws InterruptedException {
            assertTrue("not started", started.await(5, TimeUnit.SECONDS));
            return id;
        }
    }

    @Test
    public void videoOnlyRecordingStartsWithItsGopInFramesAndAlsoWithoutACallback() throws Exception {
        // Swaps in a default handler so that exceptions on worker threads, which would not fail
        // the test on their own, are caught; finally restores the old handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        QHVCRecordVideo video = new QHVCRecordVideo(context);
        try {
            video.initVideoConfing(new QHVCVideoRecordConfig.Builder().build());
            String output = new File(tmp.getRoot(), "video.mp4").getPath();
            Record record = new Record();
            video.setRecordSavePath(output, tmp.getRoot().getPath(), record);
            video.startRecord();
            assertTrue(record.await() >= 0);
            // Reads the config inside nativeRecord by reflection to see the GOP the recorder
            // computed.
            Object config = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "nativeRecord"), "nativeRecordConfig");
            // 2 * 30 = 60: the expected GOP is counted in frames, two seconds' worth at 30 fps.
            assertEquals(2 * 30, (int) ReflectionHelpers.getField(config, "gop_size"));
            video.stopRecord();
            // Without a record callback the start task must still end cleanly.
            video.setRecordSavePath(output, tmp.getRoot().getPath(), null);
            // A second start on the same object, now with a null record callback.
            video.startRecord();
        } finally {
            video.release();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Checked after release, so exceptions thrown by the last start task are caught as well.
        assertNull(thrown.get());
    }

    @Test
    public void audioOnlyRecordingSendsItsAudio() throws Exception {
        QHVCRecordAudio audio = new QHVCRecordAudio(context);
        try {
            // Mono: the stand-in's minimum buffer is no whole number of stereo frames.
            audio.initAudioConfing(new QHVCAudioRecordConfig.Builder().setChannelNum(1).build());
            Record record = new Record();
            audio.setRecordSavePath(new File(tmp.getRoot(), "audio.m4a").getPath(), tmp.getRoot().getPath(), record);
            Audio data = new Audio();
            audio.setAudioDataCallback(data);
            audio.startRecord();
            assertTrue(record.await() >= 0);
            // Raw audio must reach the data callback within 5 s.
            assertTrue(data.await());
        } finally {
            audio.release();
        }
    }

    @Test
    public void previewStartsWithoutAConfigAndTheCameraOpensOnALaterReset() {
        // Built with its own NativeRecord and no config call before the preview starts.
        QHVCRecordVideo video = new QHVCRecordVideo(context, new NativeRecord());
        video.setDisplayPreview(new QHVCRecordSurfaceView(context));
        try {
            // No camera yet: the reset inside startPreview fails.
            video.startPreview();
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Registers a front camera with a 1280x720 preview size; it is opened once to set that
            // size and released, so the resets below can open it.
            ShadowCamera.addCameraInfo(0, info);
            Camera camera = Camera.open(0);
            shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720);
            camera.release();

            video.resetCamera();
            assertTrue(video.isSupportedFlashLight());
            // The second reset runs with orientation 2 set and must still find flash support.
            video.setOrientation(2);
            video.resetCamera();
            assertTrue(video.isSupportedFlashLight());
        } finally {
            video.release();
            // Clears the static camera list so later tests start with no cameras.
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void bluetoothCaptureWaitsForScoOnlyWithAHeadsetAndEachInitGetsIt() throws Exception {
        // SCO is available and the adapter is on with only A2DP connected, so no headset profile
        // exists yet.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        QHVCAudioRecordConfig config = new QHVCAudioRecordConfig.Builder().setChannelNum(1).build();
        AudioCollect collect = new AudioCollect();
        try {
            // A speaker without a headset profile: the microphone records.
            Audio data = new Audio();
            collect.init(context, config, new Record(), data);
            collect.start();
            assertTrue(data.await());

            // A headset profile is now connected as well, so capture is expected to wait for the
            // SCO connected broadcast.
            shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
            // Two rounds on the same collector: each init must again respond to the broadcast and
            // deliver audio.
            for (int i = 0; i < 2; i++) {
                data = new Audio();
                collect.init(context, config, new Record(), data);
                context.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
                // Broadcasts go out on the main looper; idling it runs the receiver before the
                // test waits for data.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("init " + i, data.await());
            }
        } finally {
            // Stopped before unInit, on every path through the test.
            collect.stop();
            collect.unInit();
        }
    }

    @Test
    public void resumingNoSegmentsStartsAnEmptySession() {
        // Zero segments is accepted, and the kit still works: the music call returns 0.
        kit = new QHVCRecordKit(context, new SegmentInfo[0]);
        assertEquals(0, kit.setMusicBackgroud(new BackgroundMusic()));
    }
}
