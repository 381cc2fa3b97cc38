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
 * Draws a still image, or a frame list such as GIF frames, through one texture that is reused
 * across frames.
 */
public class QHVCEditImageDrawer extends QHVCEditPasterDrawer{

    private static String TAG = "QHVCEditImageDrawer";

    /**
     * -1 means no GL texture exists yet. clearCache deletes the texture and resets this to -1.
     */
    private int texture = -1;
    private QHVCEditImageShader shader;

    private void create(){
        if(shader == null){
            shader = new QHVCEditImageShader();
        }
    }


    /**
     * 生成ImageDrawer的纹理对象
     * @param playTimeFromStart
     * @return
     */
    @Override
    public int getPasterTexture(long playTimeFromStart) {
        // The texture is created on first use. Like every GLES20 call here, this needs the GL
        // context current on this thread.
        if(texture == -1) {
            texture = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }
        //根据时间戳从图片集合中查找图片绘制
        QHVCEditVideoImageEffect videoEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // From here on, time is relative to this drawer's start, which the frame lookup expects.
        playTimeFromStart -= getStartTime();
        Bitmap bitmap = null;

        //判断是gif图片
        // 序列帧图片
        if(videoEffect.getPathList() != null){
            // Each frame is decoded from its file and uploaded again. texImage2D copies the pixels
            // into GL, so the bitmap can be recycled right after. If decoding fails, the texture
            // keeps its previous contents.
            bitmap = getBitmap(playTimeFromStart);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (null == bitmap) {
                QHVCEditLogger.w(TAG, "getPasterTexture image == null");
            } else {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // A sequence frame is decoded from file on every call, so it is recycled right
                // after the upload. The single pooled image below is not recycled here.
                bitmap.recycle();
            }
        }
        //判断是静态图
        // 单张图片
        else if(videoEffect.getPath() != null){
            // The pooled bitmap is uploaded again on every call.
            bitmap = QHVCEditImagePool.loadImage(videoEffect.getPath());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if(bitmap != null){
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
        }
        // The texture is returned even when nothing was uploaded.
        // If there is no path, or the single image fails to load, the texture keeps whatever was
        // uploaded last, or nothing.
        return texture;
    }

    /**
     *
     * @param renderTexture
     * @param outputWidth 合成器渲染的宽（disPlayWidth,disPlayHeight）
     * @param outputHeight
     * @param renderScale 图片在预览与导出下渲染的比例
     * @param playTimeFromStart
     */
    @Override
    public void draw(int renderTexture,
                     float outputWidth,
                     float outputHeight,
                     float renderScale,
                     long playTimeFromStart) {
        QHVCEditVideoImageEffect videoEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // 创建shader相关
        create();

        // shader前准备
        QHVCEditImageShader.ImageRenderInfo info = new QHVCEditImageShader.ImageRenderInfo();
        info.renderScale = renderScale;
        // Size and position come from the effect as fractions of the output. A motion path
        // overrides them.
        // Size and position are multiplied by the output size; e.g. a width of 0.5 on a 1080
        // output gives 540.
        info.width = videoEffect.getWidth() * outputWidth;
        info.height = videoEffect.getHeight() * outputHeight;
        info.x = videoEffect.getX() * outputWidth;
        info.y = videoEffect.getY() * outputHeight;

        info.isHorizontalFlip = videoEffect.isHorizontalFlip();
        info.isVerticalFlip = videoEffect.isVerticalFlip();
        info.rotation = videoEffect.getRotedAngle();
        // Full opacity applies unless a motion path supplies alpha.
        info.alpha = 1;

        // 动效
        if (videoEffect.getBeanList() != null) {
            // Here path time is measured from the effect's start time. If no point matches, the
            // frame is skipped.
            // When a motion path exists, its point for this time overrides the static position,
            // size, rotation and alpha.
            QHVCEditMotionPathBean bean = QHVCEditMotionPathTool.getCurrentPointBean(playTimeFromStart - videoEffect.getStartTime(), videoEffect.getBeanList());
            if (bean == null) {
                // No point for this time means nothing is drawn on this call.
                return;
            }
            info.x = bean.x * outputWidth;
            info.y = bean.y * outputHeight;
            info.width = bean.width * outputWidth;
            info.height = bean.height * outputHeight;
            info.alpha = bean.alpha;
            info.rotation = bean.rotation;
        }

        shader.createShader();
        shader.setImageRenderInfo(info);
        // 在Shader中渲染
        shader.onDraw(renderTexture,0,0,(int)outputWidth,(int)outputHeight,0);
    }

    /**
     * 获取Gif图片当前帧
     * 获取序列帧图片当前时刻的bitmap
     * @param playTimeFromStart 相对于开始时间的时间戳
     * @return 序列帧图片当前时刻的bitmap
     */
    public Bitmap getBitmap(long playTimeFromStart) {
        QHVCEditVideoImageEffect videoEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        // 拿到图片路径
        int index = timestampToIndex(playTimeFromStart);
        String imgPath = videoEffect.getPathList().get(index);
        return BitmapFactory.decodeFile(imgPath);
    }

    /**
     * The frame number wraps around the list, so the sequence loops. For example, at 25 fps and
     * 2600 ms the frame number is 65, which gives index 5 for 10 frames.
     * The cast applies before %, so this is int modulo: an empty path list throws
     * ArithmeticException, and a negative timestamp gives a negative index.
     */
    private int timestampToIndex(long playTimeFromStart){
        QHVCEditVideoImageEffect videoEffect = (QHVCEditVideoImageEffect)getQHVCEditObject();
        return (int)(playTimeFromStart * videoEffect.getFrameRate() / 1000) % videoEffect.getPathList().size();
    }


    @Override
    protected void clearCache(){
        // The GL texture is deleted before the handle is reset, so the next getPasterTexture
        // creates a fresh one.
        if(texture != -1){
            int[] textures = {texture};
            GLES20.glDeleteTextures(1,textures,0);
            texture = -1;
        }
        if(shader != null){
            shader.releaseShader();
            shader = null;
        }
    }
}
