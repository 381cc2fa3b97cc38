/*
 * Turns a moment in time into an eased value between two numbers. computeEasingByType is the only
 * public entry: it picks one private curve by its integer type id and returns that curve's result.
 * CatmullRom builds a cubic in the values themselves. Every other curve turns curTime / duration
 * into progress t, maps t to a progress fraction through its formula, and returns startValue plus
 * that fraction of the span (endValue - startValue). The in-out variants switch formulas at t =
 * 0.5. All methods are static and keep no state, so they can be called in any order.
 */
package com.zenvoria.videoeditor.motionpath;

/**
 * Maps t = curTime / duration onto a curve between startValue and endValue. t is not clamped, so
 * curTime outside 0..duration extrapolates. A duration of 0 gives infinite or NaN results in every
 * curve except CatmullRom with equal ends.
 */
public class QHVCEditEasingFunctionUtils {

    /**
     * e.g. start 10, end 20, duration 100, curTime 25 gives 12.5.
     */
    private static float computeWithLinear(float startValue, float endValue, float duration, float curTime) {
        // The span is multiplied by curTime before the division, and nothing clamps the result:
        // with ends 10 and 20, duration 100 and curTime 150 the result is 25, past endValue.
        return startValue + (endValue - startValue) * (curTime) / (duration);
    }

    /**
     * Cubic through two extra points placed a quarter of the span beyond each end. Equal ends
     * return startValue at once, even when duration is 0.
     */
    private static float computeWithCatmullRom(float startValue, float endValue, float duration, float curTime) {
        if (endValue == startValue) {
            return startValue;
        }
        // The outer points y1 and y4 sit a quarter of the span outside the ends, so the curve
        // stays monotonic between start and end but is not a straight line.
        float y1, y2, y3, y4;
        // Worked case start 0, end 4: y1 = -1, y4 = 5, so v0 = -3, v1 = 4.5, v2 = 2.5, v3 = 0.
        // That gives 0 at t = 0, 2 at t = 0.5 and 4 at t = 1.
        y1 = startValue - (endValue - startValue) / 4.0f ;
        y2 = startValue ;
        y3 = endValue;
        y4 = endValue + (endValue - startValue) / 4.0f ;

        final float t = curTime / duration;
        final float t2 = t * t;
        final float t3 = t2 * t;

        final float half = 0.5f;

        // These are the usual Catmull-Rom coefficients for the segment from y2 to y3. v2 = 0.5 *
        // (y3 - y1) is the slope at t = 0, which is 0.625 of the span, and the slope at t = 1 is
        // the same. With ends 0 and 4 both slopes are 2.5 against 4 for a straight line, so the
        // value eases in and out.
        final float v0 = half * -y1 + 1.5f * y2 + -1.5f * y3 + half * y4;
        final float v1 = y1 + -2.5f * y2 + 2.0f * y3 + -0.5f * y4;
        final float v2 = half * -y1 + half * y3;
        final float v3 = y2;

        return v0 * t3 + v1 * t2 + v2 * t + v3;
    }

    private static float computeWithQuadEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // Halfway through the time, t = 0.5, the value has covered a quarter of the span.
        float time = t * t  ;
        return startValue + time * (endValue - startValue);
    }


    private static float computeWithQuadEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // This is 2t - t², with 0.75 of the span at t = 0.5. Past t = 1 the parabola turns back,
        // and t = 2 returns to startValue.
        float time = -t * (t - 2.0f) ;
        return startValue + time * (endValue - startValue);
    }

    /**
     * The two halves meet at t = 0.5 with time 0.5: 2·0.25 = 0.5 and -0.5 + 2 - 1 = 0.5.
     */
    private static float computeWithQuadEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = 2 * t * t ;
        if (t >= 0.5) {
            // This equals 1 - 2(1 - t)², the first half mirrored, e.g. t = 0.75 gives 0.875.
            time = -2 * t * t + 4 * t - 1 ;
        }
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithCubicEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // pow works in double and the result is cast back to float, e.g. t = 0.5 gives 0.125 of
        // the span.
        float time = (float)Math.pow(t, 3);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithCubicEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The cube of t - 1 is negative below t = 1, so at t = 0.5 the fraction is 1 - 0.125 =
        // 0.875.
        float time = (float)(1+Math.pow(t-1, 3));
        return startValue + time * (endValue - startValue);
    }

    /**
     * Each half is a scaled cubic, and both give 0.5 at t = 0.5, so the curve is continuous.
     */
    private static float computeWithCubicEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = (float)(0.5 * Math.pow(2f * t, 3));
        if (t >= 0.5) {
            // 2t - 2 is negative on 0.5..1, so its cube pulls the fraction under 1, e.g. t = 0.75
            // gives 1 + 0.5 * (-0.125) = 0.9375.
            time = (float)(1 + 0.5 * Math.pow(2f * t - 2, 3));
        }
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuartEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives 0.0625 of the span.
        float time = (float)Math.pow(t, 4);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuartEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // An even power of t - 1 is never negative, so it is subtracted from 1 here, unlike the
        // cubic and quintic forms. t = 0.5 gives 0.9375.
        float time = (float)(1-Math.pow(t-1, 4));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuartEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = (float)(0.5 * Math.pow(2f * t, 4));
        if (t >= 0.5) {
            // This equals 1 - 0.5(2t - 2)^4. It gives 0.5 at t = 0.5, matching the first half, and
            // 1 at t = 1.
            time = (float) (-0.5 * (Math.pow(2f * t - 2f, 4) - 2));
        }
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuintEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives 0.03125 of the span.
        float time = (float)Math.pow(t, 5);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuintEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The fifth power of t - 1 keeps its sign, so it is added to 1 as in the cubic form. t =
        // 0.5 gives 0.96875.
        float time = (float)(1+Math.pow(t-1, 5));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithQuintEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = (float)(0.5 * Math.pow(2f * t, 5));
        if (t >= 0.5) {
            // At t = 0.5 this gives 0.5 * (-1) + 1 = 0.5, the same as the first half.
            time = (float) (0.5 * Math.pow(2f * t - 2f, 5) + 1);
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * Gives 0 at t = 0 and 1 at t = 1, since sin(-π/2) + 1 = 0.
     */
    private static float computeWithSineEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives 1 - sin(π/4) ≈ 0.293 of the span.
        float time = (float)(Math.sin(Math.PI / 2.0f * (t - 1)) + 1);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithSineEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives about 0.707. Past t = 1 the sine falls again, so t = 2 returns to
        // startValue.
        float time = (float)Math.sin(Math.PI / 2.0f * t);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithSineEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // Half a cosine period is symmetric about t = 0.5, where it gives 0.5, so a single formula
        // covers both halves without a branch.
        float time = (float)(0.5 * (1 - Math.cos(Math.PI * t)));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithExpoEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The formula gives 2^-10 ≈ 0.001 at t = 0, so t = 0 is special-cased to land exactly on
        // startValue.
        float time = (t == 0) ? t :(float)Math.pow(2f, 10 * (t - 1));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithExpoEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // At t = 1 the formula gives 1 - 2^-10, so t = 1 is special-cased to land exactly on
        // endValue.
        float time = (t == 1) ? t : (float)(1 - Math.pow(2f, -10 * t));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithExpoEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = t;
        // Both ends are pinned for the same reason as the one-sided expo curves.
        if (t != 0 && t != 1) {
            // t exactly 0.5 takes the else branch. Both formulas give 0.5 there, 0.5 * 2^0 and
            // -0.5 * 2^0 + 1, so the halves meet.
            if (t < 0.5) {
                time = (float)(0.5 * Math.pow(2.0f, (20 * t) - 10));
            }
            else {
                time = (float)(-0.5 * Math.pow(2.0f, (-20 * t) + 10) + 1);
            }
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * For |t| > 1 the square root argument is negative and the result is NaN.
     */
    private static float computeWithCircEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives 1 - sqrt(0.75) ≈ 0.134 of the span.
        float time = (float)(1 - Math.sqrt(1 - (t * t)));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithCircEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // NaN for t outside 0..2.
        float time = (float)Math.sqrt((2 - t) * t);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithCircEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // This first-half value is computed for every t. For t >= 0.5 it is replaced before use.
        // The second-half formula is sqrt((3 - 2t)(2t - 1)), which gives 0.5 at t = 0.5, 1 at t =
        // 1 and NaN past t = 1.5.
        float time = (float)(0.5 * (1 - Math.sqrt(1 - (4 * t * t))));
        if (t >= 0.5) {
            time = (float) (0.5 * (Math.sqrt(-(2 * t - 3) * (2 * t - 1)) + 1));
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * Gives 0 at t = 0 and 1 at t = 1, because sin(13π/2) = 1. It oscillates around start on the
     * way.
     */
    private static float computeWithElasticEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The factor 2^(10(t - 1)) grows the swing from 2^-10 at t = 0 to 1 at t = 1. At t = 0.5
        // the fraction is sin(13π/4) / 32 ≈ -0.022, a small dip below start.
        float time = (float)(Math.sin((13 * (Math.PI / 2) * t)) * Math.pow(2.0f, 10 * (t - 1)));
        return startValue + time * (endValue - startValue);
    }

    /**
     * sin(-13π/2) = -1, so t = 0 gives 0. At t = 1 the sine is 0 and the result is 1.
     */
    private static float computeWithElasticEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The factor 2^(-10t) shrinks the swing as t grows, so the value settles onto endValue.
        float time = (float)(Math.sin(-13 * (Math.PI / 2) * (t + 1)) * Math.pow(2.0f, -10 * t) + 1);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithElasticEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = (float)(0.5 * Math.sin(13 * (Math.PI / 2) * 2f * t) * Math.pow(2, 10 * (2f * t - 1)));
        // At t = 0.5 the first half gives 0.5 * sin(13π/2) = 0.5 and this half gives 0.5 *
        // sin(-13π/2) + 1 = 0.5, so the halves meet.
        if (t >= 0.5) {
            time = (float) (0.5 * Math.sin(-13 * (Math.PI / 2) * 2f * t) * Math.pow(2f, -10 * (2f * t - 1)) + 1);
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * Dips below start before rising, e.g. t = 0.5 gives 0.125 - 0.5 = -0.375.
     */
    private static float computeWithBackEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = (float)(Math.pow(t, 3) - t * Math.sin(t * Math.PI));
        return startValue + time * (endValue - startValue);
    }

    /**
     * Mirror of the back ease-in curve, so it overshoots past endValue before settling.
     */
    private static float computeWithBackEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // t = 0.5 gives 1 - (-0.375) = 1.375, so at that point the value is 37.5% of the span past
        // endValue.
        float time = (float)(1 - (Math.pow(1 - t, 3) - (1 - t) * Math.sin((1-t) * Math.PI)));
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithBackEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // Each half is the back curve on doubled t, giving 0.5 at t = 0.5 from both sides.
        float time = (float)(0.5 * (Math.pow(2 * t, 3) - (2 * t) * Math.sin(2 * t * Math.PI)));
        if (t >= 0.5) {
            // This half overshoots as well, e.g. t = 0.75 gives 0.5 * (2 + 0.375) = 1.1875.
            time = (float) (0.5 * (2 - (Math.pow(2 - 2 * t, 3) - (2 - 2 * t) * Math.sin((2 - 2 *t) * Math.PI))));
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * Mirror of bounceOut: runs it backwards in time and flips it vertically.
     */
    private static float bounceIn(float t) {
        return 1f - bounceOut(1f - t);
    }

    /**
     * Four parabolic arcs with breakpoints at 1/2.75, 2/2.75 and 0.9. At t = 1/2.75 both
     * adjacent arcs give 1.0. At t = 1 the last arc gives 10.8 - 20.52 + 10.72 = 1.
     */
    private static float bounceOut(float t) {
        float time = t;
        if (t < (1.0f / 2.75f)) {
            time = 7.5625f * t * t;
        }
        else if (t < 0.7272727272727273) {
            // Each later arc opens upward, equals 1 at both of its breakpoints and dips less than
            // the one before. This arc bottoms at 0.7 near t = 0.545, the next at about 0.91 near
            // 0.814, and the last at about 0.973 at t = 0.95.
            time = 9.075f * t * t - 9.9f * t + 3.4f;
        }
        else if (t < 0.9) {
            time = 12.066482f * t * t - 19.635458f * t + 8.898061f;
        }
        else {
            time = 10.8f * t * t - 20.52f * t + 10.72f;
        }
        return time;
    }

    private static float computeWithBounceEaseIn(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // bounceIn maps t through 1 - t, so its early part has the small bounces and the large arc
        // comes last.
        float time = bounceIn(t);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithBounceEaseOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        float time = bounceOut(t);
        return startValue + time * (endValue - startValue);
    }

    private static float computeWithBounceEaseInOut(float startValue, float endValue, float duration, float curTime) {
        float t = curTime / duration;
        // The first half uses bounceIn on doubled t and the second half uses bounceOut. Both give
        // 0.5 at t = 0.5.
        float time = (float)(0.5 * bounceIn(t * 2));
        if (t >= 0.5) {
            // The second half is bounceOut on 2t - 1 lifted by 0.5, e.g. t = 0.75 gives 0.5 *
            // 0.71875 + 0.5 ≈ 0.859.
            time = (float) (0.5 * bounceOut(t * 2 - 1) + 0.5);
        }
        return startValue + time * (endValue - startValue);
    }

    /**
     * type takes ids from QHVCEditEasingType. Any unknown id falls back to the linear curve.
     */
    public static float computeEasingByType(int type, float startValue, float endValue, float duration, float curTime) {
        // Each case passes all four arguments unchanged to one curve, so any handling of range or
        // zero duration lives only in the curve itself.
        switch (type) {
            case QHVCEditEasingType.Linear:{
                return computeWithLinear(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.CatmullRom:{
                return computeWithCatmullRom(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInQuad:{
                return computeWithQuadEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutQuad:{
                return computeWithQuadEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutQuad:{
                return computeWithQuadEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInCubic:{
                return computeWithCubicEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutCubic:{
                return computeWithCubicEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutCubic:{
                return computeWithCubicEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInQuart:{
                return computeWithQuartEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutQuart:{
                return computeWithQuartEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutQuart:{
                return computeWithQuartEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInQuint:{
                return computeWithQuintEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutQuint:{
                return computeWithQuintEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutQuint:{
                return computeWithQuintEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInSine:{
                return computeWithSineEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutSine:{
                return computeWithSineEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutSine:{
                return computeWithSineEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInExpo:{
                return computeWithExpoEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutExpo:{
                return computeWithExpoEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutExpo:{
                return computeWithExpoEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInCirc:{
                return computeWithCircEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutCirc:{
                return computeWithCircEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutCirc:{
                return computeWithCircEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInElastic:{
                return computeWithElasticEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutElastic:{
                return computeWithElasticEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutElastic:{
                return computeWithElasticEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInBack:{
                return computeWithBackEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutBack:{
                return computeWithBackEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutBack:{
                return computeWithBackEaseInOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInBounce:{
                return computeWithBounceEaseIn(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseOutBounce:{
                return computeWithBounceEaseOut(startValue, endValue, duration, curTime);
            }
            case QHVCEditEasingType.EaseInOutBounce:{
                return computeWithBounceEaseInOut(startValue, endValue, duration, curTime);
            }
            default:{
                return computeWithLinear(startValue, endValue, duration, curTime);
            }
        }
    }

}
