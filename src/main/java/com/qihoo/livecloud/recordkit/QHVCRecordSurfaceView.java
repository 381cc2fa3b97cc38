/*
 * A GLSurfaceView subclass that only forwards its two constructors to the base class and adds no
 * behaviour.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class QHVCRecordSurfaceView extends GLSurfaceView {

    public QHVCRecordSurfaceView(Context context) {
        super(context);
    }

    public QHVCRecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
