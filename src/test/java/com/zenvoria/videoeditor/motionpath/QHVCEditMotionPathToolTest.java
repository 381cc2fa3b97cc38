/*
 * Checks the preset enter/leave animations from getKeyFrameAnimation, point lookup with
 * getCurrentPointBean, and the JSON round trips for motion paths and nested shake item lists. Each
 * preset gives four points: a hidden start, then full alpha at the given place from the enter time
 * to the leave time, then a hidden end. Lookups interpolate linearly between the two surrounding
 * points.
 */
package com.zenvoria.videoeditor.motionpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect.QHVCEditShakeEffectItem;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect.QHVCEditShakeEffectType;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditMotionPathToolTest {

    private static List<QHVCEditMotionPathBean> preset(QHVCEditKeyFrameAnimationType type) {
        // The range is 0 to 1000 with 200 ms to enter and to leave. The target place is (0.5,
        // 0.5), the size 0.4 x 0.2 and the rotation 10.
        return QHVCEditMotionPathTool.getKeyFrameAnimation(0, 1000, 200, 0.5f, 0.5f, 0.4f, 0.2f, 10f, type);
    }

    /** Expected {x, y, rotation, alpha, timestamp} per point; sizes stay 0.4 x 0.2. */
    private static void assertPoints(List<QHVCEditMotionPathBean> path, float[]... expected) {
        assertEquals(expected.length, path.size());
        for (int i = 0; i < expected.length; i++) {
            QHVCEditMotionPathBean b = path.get(i);
            String at = "point " + i;
            assertEquals(at, expected[i][0], b.x, 1e-5f);
            assertEquals(at, expected[i][1], b.y, 1e-5f);
            assertEquals(at, 0.4f, b.width, 0f);
            assertEquals(at, 0.2f, b.height, 0f);
            assertEquals(at, expected[i][2], b.rotation, 1e-5f);
            assertEquals(at, expected[i][3], b.alpha, 0f);
            assertEquals(at, (long) expected[i][4], b.timestamp);
        }
    }

    @Test
    public void presetsEnterAndLeaveAroundTheGivenPlace() {
        // The hold points sit at 200 and 800, which is 200 in from each end, at the target place
        // with full alpha.
        float[] in = {0.5f, 0.5f, 10f, 1f, 200}, out = {0.5f, 0.5f, 10f, 1f, 800};
        assertPoints(preset(QHVCEditKeyFrameAnimationType.FadeInOut),
                new float[]{0.5f, 0.5f, 10f, 0f, 0}, in, out, new float[]{0.5f, 0.5f, 10f, 0f, 1000});
        // The horizontal offset is 0.2, half of the 0.4 width, so the path runs from 0.3 to 0.7.
        // The vertical preset uses half of the 0.2 height, 0.1, so it runs from 0.4 to 0.6. The
        // rotate preset adds 90 degrees before and subtracts 90 after: 10 + 90 = 100 and 10 - 90 =
        // -80.
        assertPoints(preset(QHVCEditKeyFrameAnimationType.HorizontalInOut),
                new float[]{0.3f, 0.5f, 10f, 0f, 0}, in, out, new float[]{0.7f, 0.5f, 10f, 0f, 1000});
        assertPoints(preset(QHVCEditKeyFrameAnimationType.VerticalInOut),
                new float[]{0.5f, 0.4f, 10f, 0f, 0}, in, out, new float[]{0.5f, 0.6f, 10f, 0f, 1000});
        assertPoints(preset(QHVCEditKeyFrameAnimationType.RotateInOut),
                new float[]{0.5f, 0.5f, 100f, 0f, 0}, in, out, new float[]{0.5f, 0.5f, -80f, 0f, 1000});
    }

    @Test
    public void shortRangeDropsTheHoldAndReversedRangeGivesNothing() {
        // Entering and leaving for 600 each would need 1200 of a 1000 range. The two hold points
        // are then replaced by one point at the midpoint, 500.
        assertPoints(QHVCEditMotionPathTool.getKeyFrameAnimation(0, 1000, 600, 0.5f, 0.5f, 0.4f, 0.2f, 10f,
                        QHVCEditKeyFrameAnimationType.HorizontalInOut),
                new float[]{0.3f, 0.5f, 10f, 0f, 0}, new float[]{0.5f, 0.5f, 10f, 1f, 500},
                new float[]{0.7f, 0.5f, 10f, 0f, 1000});
        // A range with its start after its end gives null.
        assertNull(QHVCEditMotionPathTool.getKeyFrameAnimation(1000, 0, 200, 0.5f, 0.5f, 0.4f, 0.2f, 10f,
                QHVCEditKeyFrameAnimationType.FadeInOut));
    }

    @Test
    public void pointAtATimeIsInterpolatedBetweenItsTwoKeyFrames() {
        List<QHVCEditMotionPathBean> path = preset(QHVCEditKeyFrameAnimationType.HorizontalInOut);

        // At 50, a quarter of the way from 0 to 200: x = 0.3 + 0.2 * 0.25 = 0.35 and alpha = 0.25.
        QHVCEditMotionPathBean p = QHVCEditMotionPathTool.getCurrentPointBean(50, path);
        assertEquals(0.35f, p.x, 1e-5f);
        assertEquals(0.5f, p.y, 0f);
        assertEquals(0.25f, p.alpha, 1e-5f);
        assertEquals(0.5f, QHVCEditMotionPathTool.getCurrentPointBean(500, path).x, 0f);
        // At 900, halfway from 800 to 1000, alpha is 0.5.
        assertEquals(0.5f, QHVCEditMotionPathTool.getCurrentPointBean(900, path).alpha, 1e-5f);
        // The end time itself still gets a point; one past the end gives null.
        assertEquals(0.7f, QHVCEditMotionPathTool.getCurrentPointBean(1000, path).x, 1e-5f);
        assertNull(QHVCEditMotionPathTool.getCurrentPointBean(1001, path));
    }

    /**
     * Builds an item with every field that the round trip below compares.
     */
    private static QHVCEditShakeEffectItem item(int shakeType, int curveType, long start, long end, float from, float to) {
        QHVCEditShakeEffectItem item = new QHVCEditShakeEffectItem();
        item.shakeType = shakeType;
        item.curveType = curveType;
        item.startTime = start;
        item.endTime = end;
        item.startValue = from;
        item.endValue = to;
        return item;
    }

    @Test
    public void motionPathsAndShakeItemsSurviveAJsonRoundTrip() throws Exception {
        List<QHVCEditMotionPathBean> path = preset(QHVCEditKeyFrameAnimationType.RotateInOut);
        // Goes through the JSON text and parses it again, so the test covers what would be stored,
        // not just the JSON objects.
        String text = QHVCEditMotionPathTool.listToJSONArray(path).toString();
        List<QHVCEditMotionPathBean> back = QHVCEditMotionPathTool.JSONArrayToList(new JSONArray(text));
        assertEquals(path.size(), back.size());
        for (int i = 0; i < path.size(); i++) {
            QHVCEditMotionPathBean a = path.get(i), b = back.get(i);
            // The floats are boxed and compared exactly, so serializing must not lose any
            // precision.
            assertEquals(Arrays.asList(a.x, a.y, a.width, a.height, a.rotation, a.alpha, a.timestamp),
                    Arrays.asList(b.x, b.y, b.width, b.height, b.rotation, b.alpha, b.timestamp));
        }

        // The inner lists have two items and one item, so the check also shows that grouping and
        // order survive.
        List<List<QHVCEditShakeEffectItem>> items = Arrays.asList(
                Arrays.asList(item(QHVCEditShakeEffectType.OffsetX, QHVCEditEasingType.EaseInQuad, 0, 300, 0f, 0.1f),
                        item(QHVCEditShakeEffectType.Radian, QHVCEditEasingType.EaseOutBounce, 300, 900, 0.3f, -0.2f)),
                Collections.singletonList(item(QHVCEditShakeEffectType.ScaleY, QHVCEditEasingType.Linear, 100, 200, 1f, 1.5f)));
        text = QHVCEditMotionPathTool.listlistToJSONArray(items).toString();
        List<List<QHVCEditShakeEffectItem>> itemsBack = QHVCEditMotionPathTool.JSONArrayToListlist(new JSONArray(text));
        assertEquals(items.size(), itemsBack.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(items.get(i).size(), itemsBack.get(i).size());
            for (int j = 0; j < items.get(i).size(); j++) {
                QHVCEditShakeEffectItem a = items.get(i).get(j), b = itemsBack.get(i).get(j);
                assertEquals(Arrays.asList(a.shakeType, a.curveType, a.startTime, a.endTime, a.startValue, a.endValue),
                        Arrays.asList(b.shakeType, b.curveType, b.startTime, b.endTime, b.startValue, b.endValue));
            }
        }
    }
}
