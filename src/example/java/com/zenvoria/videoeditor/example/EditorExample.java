/*
 * Runs the SDK end to end as a JUnit test under Robolectric, printing each result instead of
 * asserting anything. It sets up configuration and logging first. It then reads a video file's
 * info, thumbnails the file, builds and previews a two-clip timeline, evaluates a motion path and
 * opens a recording session. It ends by recreating a session from two copies of the same file and
 * joining them. Each object is released in the block that made it, and the join waits on a latch
 * because its outcome arrives only through a callback.
 */
package com.zenvoria.videoeditor.example;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordKit;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.filter.GPVideoRecorderShaderType;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.motionpath.QHVCEditKeyFrameAnimationType;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditTransition;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoFileThumbnailer;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditMosaicEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK used as an app would, under Robolectric; it prints what each call gives.
 * Run: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class EditorExample {

    @Test
    public void run() throws Exception {
        // Configuration: version, log level, and a callback that takes the SDK's log lines.
        System.out.println("version: " + QHVCEditConfig.getVersion());
        QHVCEditConfig.setLogLevel(3);
        // From here on, SDK log lines reach this callback and are printed with their level.
        QHVCEditConfig.setLogCallback((level, message) -> System.out.println("  log " + level + ": " + message));

        // File info of a small video.
        String video = new File(getClass().getResource("/small.mp4").toURI()).getPath();
        QHVCEditVideoInfo info = QHVCEditVideoInfo.getVideoInfo(video);
        System.out.println("info: " + info.getWidth() + "x" + info.getHeight() + ", " + info.getDuration()
                + " ms, " + info.getFps() + " fps, " + info.getAudioChannels() + " audio channel(s)");

        // Thumbnails, written as PNG files into a folder.
        File dir = new File("target/example/thumbnails");
        // mkdirs also creates target/example, and its false result when the folder already exists
        // is ignored.
        dir.mkdirs();
        // The callback prints "-" when a state arrives without a thumbnail.
        QHVCEditVideoFileThumbnailer thumbnailer = new QHVCEditVideoFileThumbnailer((thumbnail, state, ex) ->
                System.out.println("thumbnail state " + state + ": " + (thumbnail == null ? "-" : thumbnail.getImagePath())));
        thumbnailer.getVideoThumbnailFile(video, dir.getPath(), 64, 48, 0, 1000, 0, 4, 0);
        // Released right after the request, so any results come only through the callback given at
        // construction.
        thumbnailer.release();

        // A timeline of the video twice, a mosaic over it and a crossfade between the two; a preview
        // seek, a frame grab, and play, which the licence check refuses here.
        QHVCEditTimeLine timeLine = new QHVCEditTimeLine();
        // The track is made for this timeline and then added to it; each clip below is likewise
        // made for its track before addClip.
        QHVCEditSequenceTrack track = new QHVCEditSequenceTrack(timeLine, QHVCEditTrack.Type.Video);
        timeLine.addTrack(track);
        track.addClip(new QHVCEditSequenceClip(track, video, 0, 1000));
        // The same file and the same 0 to 1000 range twice, so the timeline holds two equal clips.
        track.addClip(new QHVCEditSequenceClip(track, video, 0, 1000));
        QHVCEditMosaicEffect mosaic = new QHVCEditMosaicEffect(timeLine);
        // The timeline's length is read before the transition is added, and that value becomes the
        // mosaic's end time.
        mosaic.setEndTime(timeLine.getDuration(false));
        timeLine.addEffect(mosaic);
        QHVCEditVideoTransition fade = new QHVCEditVideoTransition();
        // Index 0 refers to the first of the two clips.
        fade.setClipIndex(0);
        fade.setDuration(400);
        fade.setType(QHVCEditTransition.QHVCEditTransitionType.transition_Fade);
        track.addVideoTransition(fade);
        System.out.println("timeline: " + timeLine.getDuration(false) + " ms");
        QHVCEditPlayer player = new QHVCEditPlayer(timeLine);
        player.init();
        // A Surface over a SurfaceTexture with texture name 0 gives the player somewhere to draw
        // without a real view.
        player.setPreview(new Surface(new SurfaceTexture(0)), 64, 48);
        player.setPreviewSize(64, 48);
        // The lambda reads the player's time each time the state changes, so every state line
        // carries the position at that moment.
        player.setStateCallback(state -> System.out.println("player state " + state + " at " + player.getCurrentTime() + " ms"));
        // 1100 lies past the 1000 ms range of the first clip.
        player.seek(1100);
        player.getCurrentFrame((bitmap, index) -> System.out.println("frame: " + bitmap.getWidth() + "x" + bitmap.getHeight()));
        System.out.println("play: " + player.play());
        // The player goes before the timeline it was built on.
        player.release();
        timeLine.release();

        // A motion path evaluated at a time.
        List<QHVCEditMotionPathBean> path = QHVCEditMotionPathTool.getKeyFrameAnimation(0, 2000, 400,
                0.5f, 0.5f, 0.4f, 0.3f, 0f, QHVCEditKeyFrameAnimationType.HorizontalInOut);
        QHVCEditMotionPathBean at = QHVCEditMotionPathTool.getCurrentPointBean(200, path);
        // Locale.US keeps the decimal point a "." whatever the machine's default locale is.
        System.out.printf(Locale.US, "motion path at 200 ms: x=%.2f alpha=%.2f%n", at.x, at.alpha);

        // Recording: a session with a LUT filter; startRecord is refused by the licence check.
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's application object serves as the Context the record kit needs.
        QHVCRecordKit kit = new QHVCRecordKit(context);
        kit.initRecordConfing(new QHVCVideoRecordConfig.Builder().build(), new QHVCAudioRecordConfig.Builder().build());
        kit.addShader(GPVideoRecorderShaderType.Shader[1], 0);
        System.out.println("startRecord: " + kit.startRecord());
        kit.release();

        // A resumed session: two saved segments joined into one file.
        File segments = new File("target/example/segments");
        // This folder receives the segment copies and is later given as the second argument of
        // setRecordSavePath.
        segments.mkdirs();
        SegmentInfo[] saved = new SegmentInfo[2];
        for (int i = 0; i < saved.length; i++) {
            File copy = new File(segments, i + ".mp4");
            // REPLACE_EXISTING lets the test run again over copies left by an earlier run.
            Files.copy(new File(video).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            saved[i] = new SegmentInfo();
            saved[i].setFilename(copy.getPath());
            // The duration is set by hand to 1000 ms rather than read from the file.
            saved[i].setDuration(1000);
        }
        // The segments are passed at construction, before any config or save path is set.
        QHVCRecordKit resumed = new QHVCRecordKit(context, saved);
        resumed.initRecordConfing(new QHVCVideoRecordConfig.Builder().build(), new QHVCAudioRecordConfig.Builder().build());
        // The output file comes first, then the folder holding the segments; the third argument is
        // left null.
        resumed.setRecordSavePath("target/example/joined.mp4", segments.getPath(), null);
        // prepare comes after the save path is set and before joinAllSegment.
        resumed.prepare();
        // Finish, error and cancel each count down, so await returns on any of the three outcomes.
        CountDownLatch joined = new CountDownLatch(1);
        resumed.joinAllSegment(new QHVCJoinRecordCallBack() {
            public void onStart() {
            }

            public void onProcess(float rate) {
            }

            public void onFinish(SegmentInfo[] videoClips, RecordFileInfo outFile) {
                System.out.println("joined: " + outFile.getFilename() + ", " + outFile.getDuration() + " ms");
                joined.countDown();
            }

            public void onError() {
                System.out.println("join failed");
                joined.countDown();
            }

            public void onCancel() {
                joined.countDown();
            }
        });
        // await returns false after 20 seconds without an outcome; the result is not checked, so
        // the test goes on to release either way.
        joined.await(20, TimeUnit.SECONDS);
        resumed.release();
    }
}
