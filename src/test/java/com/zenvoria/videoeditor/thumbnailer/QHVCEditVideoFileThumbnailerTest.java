/*
 * Tests a thumbnailer that decodes frames of a video and writes them as PNG files into a folder.
 * Every thumbnail is reported through a single callback that carries the thumbnail, a state code
 * and an exception. The tests collect that callback's states and thumbnails into two lists kept at
 * the same index. Separately, they check that a thumbnail given a path whose image was never
 * written returns an empty path.
 */
package com.zenvoria.videoeditor.thumbnailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zenvoria.videoeditor.code.ThumbnailCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditVideoFileThumbnailerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Integer> states = new ArrayList<>();
    private final List<QHVCEditVideoThumbnail> thumbnails = new ArrayList<>();

    private QHVCEditVideoFileThumbnailer thumbnailer() {
        // The exception argument is ignored; each call appends to both lists, so states.get(i)
        // belongs to thumbnails.get(i).
        return new QHVCEditVideoFileThumbnailer((thumbnail, state, ex) -> {
            states.add(state);
            thumbnails.add(thumbnail);
        });
    }

    @Test
    public void writesThumbnailFilesNamedAfterTheVideo() throws Exception {
        String video = new File(getClass().getResource("/small.mp4").toURI()).getPath();
        String dir = folder.getRoot().getPath();
        QHVCEditVideoFileThumbnailer thumbnailer = thumbnailer();

        // The request asks for 32 by 24 images over 0 to 1000 ms, and three images result.
        thumbnailer.getVideoThumbnailFile(video, dir, 32, 24, 0, 1000, 0, 3, 0);
        thumbnailer.release();

        // Three callbacks arrive, and the third carries the last thumbnail with the END state
        // rather than another PROCESSING.
        assertArrayEquals(new Integer[]{ThumbnailCode.VE_THUMBNAIL_PROCESSING,
                ThumbnailCode.VE_THUMBNAIL_PROCESSING, ThumbnailCode.VE_THUMBNAIL_END}, states.toArray());
        for (int i = 0; i < 3; i++) {
            // Each file is named after the video's base name, without its extension, followed by
            // an underscore and the thumbnail's index.
            String path = dir + "/small_" + i + ".png";
            assertEquals(path, thumbnails.get(i).getImagePath());
            assertTrue(new File(path).isFile());
            Bitmap image = BitmapFactory.decodeFile(path);
            assertEquals(32, image.getWidth());
            assertEquals(24, image.getHeight());
            // The video's colour bars: blue, then red, across the middle row.
            int blue = image.getPixel(12, 12), red = image.getPixel(26, 12);
            assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 50 && Color.red(red) > 200 && Color.blue(red) < 50);
        }
    }

    @Test
    public void unreadableVideoReportsTheErrorStateWhenWritingIntoAFolder() throws Exception {
        File broken = folder.newFile("broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        QHVCEditVideoFileThumbnailer thumbnailer = thumbnailer();

        // The file exists but is not a video, so decoding fails.
        thumbnailer.getVideoThumbnailFile(broken.getPath(), folder.getRoot().getPath(), 32, 24, 0, 1000, 0, 3, 0);
        thumbnailer.release();

        // A failed read gives one ERR callback and no PROCESSING ones.
        assertArrayEquals(new Integer[]{ThumbnailCode.VE_THUMBNAIL_ERR}, states.toArray());
        // The error callback carries no thumbnail.
        assertNull(thumbnails.get(0));
    }

    @Test
    public void thumbnailWithoutADecodedImageGetsAnEmptyImagePath() {
        // Robolectric decodes any bytes, so the bitmap a failed decode leaves is simply never set.
        QHVCEditVideoThumbnail thumbnail = new QHVCEditVideoThumbnail();

        // No file was ever written at this path, so no bitmap is set and the getter answers an
        // empty string rather than the path.
        thumbnail.setImagePath(new File(folder.getRoot(), "small_0.png").getPath());

        assertEquals("", thumbnail.getImagePath());
    }
}
