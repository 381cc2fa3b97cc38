package com.zenvoria.videoeditor.motionpath;

/**
 * One key point of a motion path: position and size as fractions of the output, rotation in
 * degrees, alpha 0~1, timestamp in ms from the effect's start.
 */
public class QHVCEditMotionPathBean {
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float alpha;
    public long timestamp;
}
