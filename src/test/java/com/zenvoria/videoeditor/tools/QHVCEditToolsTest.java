/*
 * Tests three helpers under Robolectric. The image pool caches decoded bitmaps by path until it is
 * cleared. The preferences wrapper stores values that a second instance with the same name can
 * read back, and returns defaults for missing or unreadable values. The asset copier copies either
 * a folder or a single file to a target path, creating parent directories as needed.
 */
package com.zenvoria.videoeditor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imagePoolDecodesAFileOnceUntilCleared() throws Exception {
        File file = tmp.newFile("dot.png");
        // A 2 by 1 image with a red right pixel is saved as a lossless PNG, so the decoded colour
        // can be compared exactly.
        Bitmap dot = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        dot.setPixel(1, 0, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            dot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap first = QHVCEditImagePool.loadImage(file.getPath());
        assertEquals(Color.RED, first.getPixel(1, 0));
        // A second load of the same path returns the cached instance without decoding again.
        assertSame(first, QHVCEditImagePool.loadImage(file.getPath()));

        QHVCEditImagePool.clearPool();
        // Clearing the pool recycles the bitmaps it handed out, so callers must not use them
        // afterwards.
        assertTrue(first.isRecycled());
        Bitmap again = QHVCEditImagePool.loadImage(file.getPath());
        // After clearing, the same path is decoded again into a new bitmap.
        assertNotSame(first, again);
        assertEquals(Color.RED, again.getPixel(1, 0));
    }

    @Test
    public void preferencesKeepValuesAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        QHVCEditPreferencesTools prefs = new QHVCEditPreferencesTools(context, "tools_test");
        prefs.putString("s", "text");
        prefs.putInt("i", 7);
        prefs.putBoolean("b", true);
        // 1L << 40 lies outside int range, so reading it back proves it is stored as a long.
        prefs.putLong("l", 1L << 40);

        QHVCEditPreferencesTools read = new QHVCEditPreferencesTools(context, "tools_test");
        assertEquals("text", read.getString("s"));
        assertEquals(7, read.getInt("i"));
        assertTrue(read.getBoolean("b", false));
        assertEquals(1L << 40, read.getLong("l", -1));
        // A missing string reads as an empty string, and a missing long reads as the given
        // default.
        assertEquals("", read.getString("none"));
        assertEquals(-1, read.getLong("none", -1));
    }

    @Test
    public void getLongReadsNativeLongsAndFallsBackOnText() {
        Context context = RuntimeEnvironment.getApplication();
        // The values are written straight into the same named preferences that the wrapper opens
        // below, with commit so they are stored before it reads them.
        context.getSharedPreferences("tools_test", Context.MODE_PRIVATE).edit()
                .putLong("native", 42L).putString("text", "12a").commit();
        QHVCEditPreferencesTools prefs = new QHVCEditPreferencesTools(context, "tools_test");
        assertEquals(42L, prefs.getLong("native", -1));
        // A stored string that is not a number gives the default.
        assertEquals(-1L, prefs.getLong("text", -1));
        // With a null context the wrapper returns the default instead of failing.
        assertEquals(5L, new QHVCEditPreferencesTools(null, "tools_test").getLong("native", 5));
    }

    @Test
    public void copyAssetsCopiesFoldersIntoNewFoldersAndSingleFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String asset = "webkit/android-weberror.png";
        byte[] expected;
        // The expected bytes come from the test application's own asset manager.
        try (InputStream in = context.getAssets().open(asset)) {
            expected = in.readAllBytes();
        }

        // Neither a nor b exists yet, so copying a folder must create its missing parents.
        File folder = new File(tmp.getRoot(), "a/b/webkit");
        QHVCEditTools.copyAssets(context, "webkit", folder.getPath());
        assertArrayEquals(new String[]{"android-weberror.png"}, folder.list());
        assertArrayEquals(expected, Files.readAllBytes(new File(folder, "android-weberror.png").toPath()));

        File single = new File(tmp.getRoot(), "error.png");
        // A path that names a single asset copies that one file to the given file path.
        QHVCEditTools.copyAssets(context, asset, single.getPath());
        assertArrayEquals(expected, Files.readAllBytes(single.toPath()));

        File missing = new File(tmp.getRoot(), "missing");
        // An asset that does not exist creates nothing at the target.
        QHVCEditTools.copyAssets(context, "no_such_asset", missing.getPath());
        assertFalse(missing.exists());
    }
}
