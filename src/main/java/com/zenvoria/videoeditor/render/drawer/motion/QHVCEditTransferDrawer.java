/*
 * Draws one texture placed by a motion path. A transfer shader is created lazily and kept between
 * frames. Each draw finds the path point for the time since the drawer's start, scales it from
 * fractions to pixels, draws, and then releases the shader's GL side.
 */
package com.zenvoria.videoeditor.render.drawer.motion;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.render.shader.motion.transfer.QHVCEditTransferShader;
import com.zenvoria.videoeditor.render.shader.paster.image.QHVCEditImageShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoTransferEffect;

public class QHVCEditTransferDrawer extends QHVCEditMotionDrawer {

    private QHVCEditTransferShader currentShader;

    private void create() {
        if (currentShader == null) {
            currentShader =  new QHVCEditTransferShader();
        }
    }

    @Override
    public long getMotionId() {
        QHVCEditVideoTransferEffect videoEffect = (QHVCEditVideoTransferEffect)getQHVCEditObject();
        if (videoEffect != null) {
            return videoEffect.getObjectId();
        }
        return 0;
    }

    @Override
    public void draw(int texture, float outputWidth, float outputHeight,
                     float x, float y, float w, float h, float rotatedAngle, boolean isHorizontalFlip, boolean isVerticalFlip,
                     long playTimeFromStart){
        create();
        // Needed every frame because the end of draw releases the shader each time.
        currentShader.createShader();

        QHVCEditVideoTransferEffect videoEffect = (QHVCEditVideoTransferEffect)getQHVCEditObject();

        QHVCEditImageShader.ImageRenderInfo info = new QHVCEditImageShader.ImageRenderInfo();

        // With no bean list, info is drawn as constructed, with none of its fields set here.
        if (videoEffect.getBeanList() != null) {
            // Path time is measured from the drawer's start, e.g. play time 5000 with start 2000
            // looks up 3000 ms; no matching point skips the frame.
            QHVCEditMotionPathBean bean = QHVCEditMotionPathTool.getCurrentPointBean(playTimeFromStart - getStartTime(), videoEffect.getBeanList());
            if (bean == null) {
                return;
            }

            // Bean values are fractions of the output, e.g. x 0.25 on a 1920 width gives 480.
            info.x = bean.x * outputWidth;
            info.y = bean.y * outputHeight;
            info.width = bean.width * outputWidth;
            info.height = bean.height * outputHeight;
            info.alpha = bean.alpha;
            info.rotation = bean.rotation;
            info.renderScale = 1;
        }

        currentShader.setImageRenderInfo(info);
        currentShader.onDraw(texture,0,0,(int)outputWidth,(int)outputHeight,0);
        // The Java object stays cached while its GL resources are released, so the next draw
        // rebuilds them.
        currentShader.releaseShader();
    }

    @Override
    protected void clearCache() {
        // Releases and drops the shader so the next draw creates a new one.
        if(currentShader != null) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }
}
