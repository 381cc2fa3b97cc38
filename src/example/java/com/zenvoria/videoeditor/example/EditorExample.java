package com.zenvoria.videoeditor.example;

import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoFileThumbnailer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        QHVCEditConfig.setLogCallback((level, message) -> System.out.println("  log " + level + ": " + message));

        // File info of a small video.
        String video = new File(getClass().getResource("/small.mp4").toURI()).getPath();
        QHVCEditVideoInfo info = QHVCEditVideoInfo.getVideoInfo(video);
        System.out.println("info: " + info.getWidth() + "x" + info.getHeight() + ", " + info.getDuration()
                + " ms, " + info.getFps() + " fps, " + info.getAudioChannels() + " audio channel(s)");

        // Thumbnails, written as PNG files into a folder.
        File dir = new File("target/example/thumbnails");
        dir.mkdirs();
        QHVCEditVideoFileThumbnailer thumbnailer = new QHVCEditVideoFileThumbnailer((thumbnail, state, ex) ->
                System.out.println("thumbnail state " + state + ": " + (thumbnail == null ? "-" : thumbnail.getImagePath())));
        thumbnailer.getVideoThumbnailFile(video, dir.getPath(), 64, 48, 0, 1000, 0, 4, 0);
        thumbnailer.release();
    }
}
