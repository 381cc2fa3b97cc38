/*
 * Gives each easing curve a fixed int code from 0 to 31. Linear and CatmullRom take 0 and 1, then
 * each curve family takes three consecutive codes in the order in, out, in-out.
 */
package com.zenvoria.videoeditor.motionpath;

/**
 * These are plain int constants rather than an enum, so the compiler does not limit a variable to
 * these values.
 */
public class QHVCEditEasingType {
    public static final int Linear                  = 0;
    public static final int CatmullRom              = 1;
    /**
     * Family k, counting from 0 at Quad, starts at 2 + 3k: Cubic is k = 1, so its codes are 5, 6
     * and 7.
     */
    public static final int EaseInQuad              = 2;
    public static final int EaseOutQuad             = 3;
    public static final int EaseInOutQuad           = 4;
    public static final int EaseInCubic             = 5;
    public static final int EaseOutCubic            = 6;
    public static final int EaseInOutCubic          = 7;
    public static final int EaseInQuart             = 8;
    public static final int EaseOutQuart            = 9;
    public static final int EaseInOutQuart          = 10;
    public static final int EaseInQuint             = 11;
    public static final int EaseOutQuint            = 12;
    public static final int EaseInOutQuint          = 13;
    public static final int EaseInSine              = 14;
    public static final int EaseOutSine             = 15;
    public static final int EaseInOutSine           = 16;
    public static final int EaseInExpo              = 17;
    public static final int EaseOutExpo             = 18;
    public static final int EaseInOutExpo           = 19;
    public static final int EaseInCirc              = 20;
    public static final int EaseOutCirc             = 21;
    public static final int EaseInOutCirc           = 22;
    public static final int EaseInElastic           = 23;
    public static final int EaseOutElastic          = 24;
    public static final int EaseInOutElastic        = 25;
    public static final int EaseInBack              = 26;
    public static final int EaseOutBack             = 27;
    public static final int EaseInOutBack           = 28;
    public static final int EaseInBounce            = 29;
    public static final int EaseOutBounce           = 30;
    /**
     * Bounce is family k = 9, so its codes are 29, 30 and 31, the largest here.
     */
    public static final int EaseInOutBounce         = 31;
}
