/*
 * Checks every easing type through computeEasingByType, whose arguments, judging by the asserts,
 * are type, start, end, duration and elapsed time. Each curve is checked at its start, middle and
 * end, and the bounce curves are sampled densely for range and smoothness.
 */
package com.zenvoria.videoeditor.motionpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditEasingFunctionUtilsTest {

    @Test
    public void everyCurveRunsFromStartToEndThroughItsMiddleValue() {
        // Share of the way from start to end at half the duration, indexed by QHVCEditEasingType id.
        double r = Math.sqrt(0.5);
        // For example, Quad in at half the duration gives 10 + 10 * 0.25 = 12.5 between 10 and 20.
        double[] middle = {
                0.5, 0.5,                                   // Linear, CatmullRom
                0.25, 0.75, 0.5,                            // Quad in, out, in-out
                0.125, 0.875, 0.5,                          // Cubic
                0.0625, 0.9375, 0.5,                        // Quart
                0.03125, 0.96875, 0.5,                      // Quint
                1 - r, r, 0.5,                              // Sine
                0.03125, 0.96875, 0.5,                      // Expo
                1 - Math.sqrt(0.75), Math.sqrt(0.75), 0.5,  // Circ
                -r / 32, 1 + r / 32, 0.5,                   // Elastic
                -0.375, 1.375, 0.5,                         // Back
                0.28125, 0.71875, 0.5};                     // Bounce
        // The table must have one entry for each id from 0 to EaseInOutBounce, so adding a type
        // means adding its middle value here.
        assertEquals(QHVCEditEasingType.EaseInOutBounce + 1, middle.length);
        for (int type = 0; type < middle.length; type++) {
            String at = "type " + type;
            assertEquals(at, 10f, QHVCEditEasingFunctionUtils.computeEasingByType(type, 10f, 20f, 200f, 0f), 1e-3f);
            assertEquals(at, 10f + 10f * (float) middle[type],
                    QHVCEditEasingFunctionUtils.computeEasingByType(type, 10f, 20f, 200f, 100f), 1e-3f);
            assertEquals(at, 20f, QHVCEditEasingFunctionUtils.computeEasingByType(type, 10f, 20f, 200f, 200f), 1e-3f);
        }
        // An unknown id, 99, falls back to linear: at 50 of 200 it gives 10 + 10 * 0.25 = 12.5.
        assertEquals(12.5f, QHVCEditEasingFunctionUtils.computeEasingByType(99, 10f, 20f, 200f, 50f), 1e-5f);
    }

    @Test
    public void bounceCurvesStayWithinTheirRangeWithoutJumps() {
        // Takes 10001 samples from 0 to 1. Each must stay within [0, 1] give or take 1e-4, and no
        // step may move by 0.01 or more, which would show a jump where two bounce segments meet.
        // Because previous starts at 0, the first sample must also be near 0.
        for (int type = QHVCEditEasingType.EaseInBounce; type <= QHVCEditEasingType.EaseInOutBounce; type++) {
            float previous = 0f;
            for (int step = 0; step <= 10000; step++) {
                float value = QHVCEditEasingFunctionUtils.computeEasingByType(type, 0f, 1f, 10000f, step);
                String at = "type " + type + " at " + step;
                assertTrue(at, value >= -1e-4f && value <= 1f + 1e-4f);
                assertTrue(at, Math.abs(value - previous) < 0.01f);
                previous = value;
            }
        }
    }
}
