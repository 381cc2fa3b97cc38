package com.zenvoria.videoeditor.render.drawer.paster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.shader.paster.image.QHVCEditImageShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoImageEffect;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * Image的Drawer类，继承自QHVCEditPasterDrawer
 * 需要在GL线程中调用
 */
public class QHVCEditImageDrawer extends QHVCEditPasterDrawer {
    private static String TAG = "QHVCEditImageDrawer";

    @Override
    public int getPasterTexture(long timeUs) {
        // The texture is created lazily on first use; -1 means none, and clearCache resets it to
        // -1.
        if (texture == -1) {
            texture = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }
        QHVCEditVideoImageEffect imageEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // From here on timeUs is relative to the paster start, which is what getBitmap and
        // timestampToIndex expect.
        timeUs-=getStartTime();
        Bitmap bitmap = null;
        // 序列帧图片
        if (imageEffect.getPathList() != null) {
            bitmap = getBitmap(timeUs);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (null == bitmap) {
                QHVCEditLogger.w(TAG, "getPasterTexture image == null");
                // The texture stays allocated and bound, but -1 is returned, so the caller must
                // treat -1 as nothing to draw.
                return -1;
            } else {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // A sequence frame is decoded from file on every call, so it is recycled right
                // after the upload. The single pooled image below is not recycled here.
                bitmap.recycle();
            }
        // 单张图片
        } else if (imageEffect.getPath() != null) {
            bitmap = QHVCEditImagePool.loadImage(imageEffect.getPath());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
        }
        // If there is no path, or the single image fails to load, the texture keeps whatever was
        // uploaded last, or nothing.
        return texture;
    }

    @Override
    public void draw(int textureId, float width, float height, float scale, long timeUs) {
        QHVCEditVideoImageEffect imageEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // 创建shader相关
        create();
        // shader前准备
        QHVCEditImageShader.ImageRenderInfo imageRenderInfo = new QHVCEditImageShader.ImageRenderInfo();
        imageRenderInfo.renderScale = scale;
        // Size and position are multiplied by the output size; e.g. a width of 0.5 on a 1080
        // output gives 540.
        imageRenderInfo.width = imageEffect.getWidth() * width;
        imageRenderInfo.height = imageEffect.getHeight() * height;
        imageRenderInfo.x = imageEffect.getX() * width;
        imageRenderInfo.y = imageEffect.getY() * height;
        imageRenderInfo.isHorizontalFlip = imageEffect.isHorizontalFlip();
        imageRenderInfo.isVerticalFlip = imageEffect.isVerticalFlip();
        imageRenderInfo.rotation = imageEffect.getRotedAngle();
        imageRenderInfo.alpha = 1.0f;
        // 动效
        if (imageEffect.getBeanList() != null) {
            // When a motion path exists, its point for this time overrides the static position,
            // size, rotation and alpha.
            QHVCEditMotionPathBean current = QHVCEditMotionPathTool.getCurrentPointBean(timeUs-imageEffect.getStartTime(), imageEffect.getBeanList());
            if (current == null) {
                // No point for this time means nothing is drawn on this call.
                return;
            }
            imageRenderInfo.x = current.x * width;
            imageRenderInfo.y = current.y * height;
            imageRenderInfo.width = current.width * width;
            imageRenderInfo.height = current.height * height;
            imageRenderInfo.alpha = current.alpha;
            imageRenderInfo.rotation = current.rotation;
        }
        shader.createShader();
        shader.setImageRenderInfo(imageRenderInfo);
        // 在Shader中渲染
        shader.onDraw(textureId, 0, 0, (int) width, (int) height, 0);
    }

    /**
     * 获取序列帧图片当前时刻的bitmap
     * @param relativeTimestampUs 相对于开始时间的时间戳
     * @return 序列帧图片当前时刻的bitmap
     */
    public Bitmap getBitmap(long relativeTimestampUs) {
        QHVCEditVideoImageEffect imageEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // 拿到图片路径
        int index = timestampToIndex(relativeTimestampUs);
        Bitmap bitmap = BitmapFactory.decodeFile(imageEffect.getPathList().get(index));
        return bitmap;
    }

    private int timestampToIndex(long relativeTimestampUs) {
        QHVCEditVideoImageEffect imageEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // Index = relativeTimestampUs * frameRate / 1000, wrapped by the list size so the sequence
        // loops; e.g. 2000 * 25 / 1000 = 50, and 50 % 10 = 0. The cast applies before %, so this
        // is int modulo: an empty path list throws ArithmeticException, and a negative timestamp
        // gives a negative index.
        return (int)(relativeTimestampUs * imageEffect.getFrameRate() / 1000) % imageEffect.getPathList().size();
    }

    @Override
    protected void clearCache() {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = -1;
        }
        if (shader != null) {
            shader.releaseShader();
            shader = null;
        }
    }

    private void create() {
        if (shader == null) {
            shader = new QHVCEditImageShader();
        }
    }

    private int texture = -1;
    private QHVCEditImageShader shader;
}
