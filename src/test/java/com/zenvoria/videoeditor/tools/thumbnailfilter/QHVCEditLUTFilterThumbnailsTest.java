package com.zenvoria.videoeditor.tools.thumbnailfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditLUTFilterThumbnailsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** LUT of 8 x 8 tiles of 64 x 64, the layout the drawer asks for: identity, or inverting. */
    private String lut(String name, boolean invert) throws Exception {
        int[] pixels = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int blue = (y / 64) * 8 + x / 64;
                int rgb = Color.rgb((x % 64) * 4, (y % 64) * 4, blue * 4);
                pixels[y * 512 + x] = invert ? rgb ^ 0xffffff : rgb;
            }
        }
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static QHVCEditLUTFilterThumbnails.LUTFilterInfo info(String path, int index, float intensity) {
        QHVCEditLUTFilterThumbnails.LUTFilterInfo info = new QHVCEditLUTFilterThumbnails.LUTFilterInfo();
        info.path = path;
        info.index = index;
        info.intensity = intensity;
        return info;
    }

    @Test
    public void eachLutGivesAThumbnailOfTheAskedSizeNamedByItsPath() throws Exception {
        String identity = lut("identity.png", false), invert = lut("invert.png", true);
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));

        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        List<Bitmap> frames = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(2);
        new QHVCEditLUTFilterThumbnails().generateLUTFilterThumbnails(source,
                Arrays.asList(info(identity, 0, 1f), info(invert, 1, 0.5f)), 4, 3, (bitmap, lutFilterInfo) -> {
                    frames.add(bitmap);
                    paths.add(lutFilterInfo);
                    done.countDown();
                });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(identity, invert), paths);
        for (int i = 0; i < 2; i++) {
            assertEquals(4, frames.get(i).getWidth());
            assertEquals(3, frames.get(i).getHeight());
        }
        assertEquals(Color.rgb(200, 100, 50), source.getPixel(7, 5));
    }
}
