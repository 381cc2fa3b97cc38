/*
 * Applies a shake transform to a layer. Each draw evaluates the effect's shake items at the frame
 * time to get offsets, scales and rotation. It then hands these, with the anchor, to a single
 * lazily created shader. clearCache releases that shader so the next draw makes a new one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.motionpath.QHVCEditEasingFunctionUtils;
import com.zenvoria.videoeditor.render.shader.changer.shake.QHVCEditShakeShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect;

import java.util.List;

public class QHVCEditShakeDrawer extends QHVCEditChangerDrawer {

    private QHVCEditShakeShader currentShader;

    private void create() {
        if (currentShader == null) {
            currentShader = new QHVCEditShakeShader();
        }
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        create();
        QHVCEditShakeEffect effect = (QHVCEditShakeEffect) getQHVCEditObject();
        // Items and anchor are re-read from the effect on each draw, so edits to the effect show
        // on the next frame.
        mItems = effect.getShakeItems();
        mAnchorX = effect.getAnchorX();
        mAnchorY = effect.getAnchorY();
        // Neutral offsetX, offsetY, scaleX, scaleY, radian, indexed by shakeType. An item running
        // at the frame's time (from the drawer's start) sets its parameter; a later item wins.
        float[] values = {0, 0, 1, 1, 0};
        // Item times are compared against time measured from the drawer's start. Example: start
        // 1000 and timestamp 1200 give t 200; an item spanning 100 to 300 then eases with duration
        // 200 and elapsed 100.
        long t = timestamp - getStartTime();
        if (mItems != null) {
            for (List<QHVCEditShakeEffect.QHVCEditShakeEffectItem> items : mItems) {
                for (QHVCEditShakeEffect.QHVCEditShakeEffectItem item : items) {
                    // Both ends are inclusive. Items whose shakeType falls outside 0..4 are
                    // ignored rather than indexing past the array.
                    if (item.startTime <= t && t <= item.endTime && item.shakeType >= 0 && item.shakeType < values.length) {
                        values[item.shakeType] = QHVCEditEasingFunctionUtils.computeEasingByType(item.curveType,
                                item.startValue, item.endValue, item.endTime - item.startTime, t - item.startTime);
                    }
                }
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);
        currentShader.createShader();
        currentShader.setShakeParam(values[0], values[1], values[2], values[3], values[4], mAnchorX, mAnchorY);
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> mItems;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 0.5f;
}
