package com.zenvoria.videoeditor.render.drawer.changer;

import android.util.Log;

public class QHVCEditReplaceColorDrawer extends QHVCEditChangerDrawer {

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        Log.d(" ", "");
    }

    /**
     * Holds no GL resources, so there is nothing to release.
     */
    @Override
    protected void clearCache() {}
}
