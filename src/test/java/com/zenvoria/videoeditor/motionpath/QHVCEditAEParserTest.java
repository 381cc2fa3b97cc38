/*
 * Writes keyframe text files into a temporary folder and parses them into motion path beans. The
 * tests check how frames turn into timestamps through the header's frame rate. Positions are taken
 * as given, scale percentages multiply the base size, and rotation rows apply per frame. The
 * parsed path is also fed to QHVCEditMotionPathTool to check interpolation between frames. Files
 * with no position rows, a zero frame rate, no content, or no file at all give null.
 */
package com.zenvoria.videoeditor.motionpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditAEParserTest {

    /**
     * The Units Per Second value, 25, sets the time per frame. Tests swap it with replace(), which
     * works because "25" occurs only once in this header.
     */
    private static final String HEADER = "Adobe After Effects 8.0 Keyframe Data\n\n"
            + "\tUnits Per Second\t25\n\tSource Width\t640\n\tSource Height\t480\n\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a new uniquely named file in the rule's folder, which is removed after the
     * test.
     */
    private String write(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static void assertBean(QHVCEditMotionPathBean b, float x, float y, float w, float h, float rotation) {
        assertEquals(x, b.x, 1e-5f);
        assertEquals(y, b.y, 1e-5f);
        assertEquals(w, b.width, 1e-5f);
        assertEquals(h, b.height, 1e-5f);
        assertEquals(rotation, b.rotation, 1e-5f);
        // Parsed beans always have alpha 1 in these tests.
        assertEquals(1f, b.alpha, 0f);
    }

    @Test
    public void keyFrameFileGivesOneBeanPerPositionRowAndAPathBetweenThem() throws Exception {
        String path = write(HEADER
                + "Position\n\tFrame\tX pixels\tY pixels\tZ pixels\n"
                + "\t0\t0.1\t0.2\t0\n\t1\t0.3\t0.4\t0\n\t2\t0.5\t0.6\t0\n\n"
                + "Rotation\n\tFrame\tdegrees\n\t0\t0\n\t1\t30\n\n"
                + "Scale\n\tFrame\tX percent\tY percent\tZ percent\n"
                + "\t0\t100\t100\t100\n\t1\t50\t50\t100\n\t2\t200\t200\t100\n\n"
                + "Effects\tSlider Control\n\tFrame\n\t0\t7\n\nEnd of Keyframe Data\n");

        // The base size is 0.5 x 0.4 and the start time is 1000.
        List<QHVCEditMotionPathBean> beans = QHVCEditAEParser.parserAEFile(0.5f, 0.4f, path, 1000);

        assertEquals(3, beans.size());
        assertEquals(1000, beans.get(0).timestamp);
        // At 25 frames per second each frame is 40 ms, so frame 1 is at 1000 + 40 = 1040 and frame
        // 2 is at 1080.
        assertEquals(1040, beans.get(1).timestamp);
        assertEquals(1080, beans.get(2).timestamp);
        assertBean(beans.get(0), 0.1f, 0.2f, 0.5f, 0.4f, 0f);
        // Scale 50% halves the base size to 0.25 x 0.2, and frame 1 takes its 30 degree rotation.
        // Frame 2 has no rotation row and gets 0. The Effects section does not change any bean.
        assertBean(beans.get(1), 0.3f, 0.4f, 0.25f, 0.2f, 30f);
        assertBean(beans.get(2), 0.5f, 0.6f, 1.0f, 0.8f, 0f);

        // At 1020, halfway from 1000 to 1040, every field is the mean of frames 0 and 1: x 0.2, y
        // 0.3, width 0.375, height 0.3, rotation 15.
        assertBean(QHVCEditMotionPathTool.getCurrentPointBean(1020, beans), 0.2f, 0.3f, 0.375f, 0.3f, 15f);
        // A time before the first frame gives null.
        assertNull(QHVCEditMotionPathTool.getCurrentPointBean(990, beans));

        // At 30 fps, frame 3 is at 3 * 1000 / 30 = 100. The rows also show that the column header
        // line and the Z column are optional.
        beans = QHVCEditAEParser.parserAEFile(1f, 1f, write(HEADER.replace("25", "30")
                + "Position\n\t0\t1\t2\n\t1\t1\t2\n\t2\t1\t2\n\t3\t1\t2\n"), 0);
        assertEquals(100, beans.get(3).timestamp);
    }

    @Test
    public void fileWithoutPositionsOrFrameRateOrContentGivesNull() throws Exception {
        String rows = "Position\n\tFrame\tX pixels\tY pixels\n\t0\t1\t2\n";
        // Rotation rows alone, with no Position section, give null.
        assertNull(QHVCEditAEParser.parserAEFile(1f, 1f, write(HEADER + "Rotation\n\t0\t5\n"), 0));
        // A frame rate of 0 gives null even though there is a valid position row.
        assertNull(QHVCEditAEParser.parserAEFile(1f, 1f, write(HEADER.replace("25", "0") + rows), 0));
        assertNull(QHVCEditAEParser.parserAEFile(1f, 1f, write(""), 0));
        assertNull(QHVCEditAEParser.parserAEFile(1f, 1f, new File(tmp.getRoot(), "missing.txt").getPath(), 0));
    }
}
