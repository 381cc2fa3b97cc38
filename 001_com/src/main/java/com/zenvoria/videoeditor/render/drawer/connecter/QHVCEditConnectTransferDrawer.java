package com.zenvoria.videoeditor.render.drawer.connecter;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBottomLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBottomRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBounce;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBurn;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferButterflyWaveScrawler;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCircleCrop;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCircleOpen;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferColorPhase;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferColourDistance;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeColor;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeColorWhite;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeGrayScale;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossWarp;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossZoom;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCube;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDirectional;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDirectionalWipe;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDoomScreenTransition;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDoorway;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDreamy;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDreamyZoom;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferGridFlip;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferHeart;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferHexagonalize;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferInvertedPageCurl;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferKaleidoScope;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferLuminanceMelt;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMorph;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMosaic;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMultiplyBlend;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPinwheel;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPixelize;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPolarFunction;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPullAway;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPushClose;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRadial;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRandomSquares;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateScaleFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader10;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader12;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader13;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader14;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader16;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader17;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader19;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader20;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader21;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader22;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader23;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader5;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader6;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader7;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader8;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader9;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideDown;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideUp;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSquareSwire;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSwap;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSwirl;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferTopLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferTopRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferWind;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferWindowsBlinds;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferZoominCircles;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;
import com.qihoo.render.QHVCBaseShader;
import com.qihoo.render.RenderBuffer;

/**
 * 连接处特效处理类
 */
public class QHVCEditConnectTransferDrawer extends QHVCEditConnecterDrawer {

    private RenderBuffer mScalRenderBuffer;
    private QHVCEditConnectTransferShader currentShader;
    private QHVCBaseShader baseShader;
    /**
     * Rebuilds the shader only when none exists yet or the transition type changed since the last
     * build, so a steady transition reuses one compiled shader across frames. A type change goes
     * through clearCache, which also drops baseShader and the scaled buffer; both are recreated
     * lazily in draw.
     */
    private void create(){
        final QHVCEditVideoTransition transition = ((QHVCEditVideoTransition)getQHVCEditObject());
        if (currentShader == null || mLastType != transition.getType()) {
            // An unknown type leaves currentShader null, so every later frame re-enters this
            // branch, clears again and then logs in draw.
            clearCache();
            currentShader = getShaderByType(transition.getType());
            mLastType = transition.getType();
        }
    }

    @Override
    protected void clearCache(){
        if(currentShader != null){
            currentShader.releaseShader();
            currentShader = null;
        }
        if(baseShader != null){
            baseShader.releaseShader();
            baseShader = null;
        }
        if (mScalRenderBuffer != null) {
            mScalRenderBuffer.release();
            mScalRenderBuffer = null;
        }
    }

    /**
     * Types 58 to 65 (push, pull, rotate and slide transitions in getShaderByType) are drawn at
     * reduced size and then stretched. Any type added to that group must be listed here as well as
     * in getShaderByType.
     */
    private boolean needScale(){
        final QHVCEditVideoTransition transition = ((QHVCEditVideoTransition)getQHVCEditObject());
        switch (transition.getType()){
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                return true;
        }
        return false;
    }

    /**
     * Draws one frame of the transition between the two input textures into destFBO. It leaves the
     * default framebuffer (0) bound on both normal paths, so later GL calls do not write into
     * destFBO.
     */
    @Override
    public void draw(int destFBO, int inputTransitionSrc, int inputTransitionDst, float destWidth, float destHeight, long presentationTimeUs) {
        create();

        if(needScale()){
            // render the transition at quarter size, then stretch it onto the target
            int scaleW = (int)((float)destWidth / 4f);
            int scaleH = (int)((float)destHeight / 4f);
            // Integer truncation after dividing by 4: 1280x720 gives 320x180, and 1281 also gives
            // 320. Targets smaller than 4 pixels yield a zero dimension. The buffer is reallocated
            // only when the computed size differs from the current one, so a steady output size
            // keeps one buffer.
            if (mScalRenderBuffer == null || scaleW != mScalRenderBuffer.getWidth() || scaleH != mScalRenderBuffer.getHeight()) {
                if (mScalRenderBuffer != null){
                    mScalRenderBuffer.release();
                }
                mScalRenderBuffer = new RenderBuffer(scaleW, scaleH);
            }
            if(baseShader == null){
                baseShader = new QHVCBaseShader();
            }

            // The transition shader must render into the small buffer, so it is bound before any
            // drawing; the viewport passed below matches the buffer size, not the target size.
            mScalRenderBuffer.bind();
            if (currentShader == null){
                QHVCEditLogger.e(getClass().getSimpleName(), "draw  currentShader == null");
                return;
            }
            currentShader.createShader();
            // Linear position of presentationTimeUs inside the transition span. With start
            // 1000000, end 2000000 and time 1500000, progress is 0.5. It is not clamped, so times
            // outside the span give values below 0 or above 1. Because 1f makes this float
            // division, a zero-length span yields infinity or NaN rather than an exception.
            final float mProgress_ = 1f / (getEndTime() - getStartTime()) * (presentationTimeUs - getStartTime());
            currentShader.setProgress(mProgress_);
            currentShader.onDrawTwoInput(inputTransitionSrc, inputTransitionDst, 0, 0, scaleW, scaleH, 0);
            mScalRenderBuffer.unbind();

            // The scaled result is now a texture; baseShader draws it over the full target size,
            // stretching the quarter-size image back up.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, destFBO);
            baseShader.onDraw(mScalRenderBuffer.getTexId(), 0, 0, (int)destWidth, (int)destHeight, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }else{
            // Without scaling, the transition shader draws straight into the target framebuffer at
            // full size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, destFBO);

            if (currentShader == null){
                QHVCEditLogger.e(getClass().getSimpleName(), "draw  currentShader == null");
                return;
            }
            currentShader.createShader();
            final float mProgress_ = 1f / (getEndTime() - getStartTime()) * (presentationTimeUs - getStartTime());
            currentShader.setProgress(mProgress_);
            currentShader.onDrawTwoInput(inputTransitionSrc, inputTransitionDst, 0, 0, (int)destWidth, (int)destHeight, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Maps a transition type number to a new shader instance. Each call allocates a new object,
     * and the caller owns it and must release it through releaseShader. The numbers 58 to 65 must
     * stay aligned with needScale.
     */
    private static QHVCEditConnectTransferShader getShaderByType(int type) {
        switch (type){
            case 1:
                return new QHVCEditConnectTransferShader9();
            case 2:
                return new QHVCEditConnectTransferShader12();
            case 3:
                return new QHVCEditConnectTransferCrossZoom();
            case 4:
                return new QHVCEditConnectTransferDirectional();
            case 5:
                return new QHVCEditConnectTransferZoominCircles();
            case 6:
                return new QHVCEditConnectTransferShader5();
            case 7:
                return new QHVCEditConnectTransferShader6();
            case 8:
                return new QHVCEditConnectTransferShader7();
            case 9:
                return new QHVCEditConnectTransferShader19();
            case 10:
                return new QHVCEditConnectTransferShader20();
            case 11:
                return new QHVCEditConnectTransferShader21();
            case 12:
                return new QHVCEditConnectTransferShader22();
            case 13:
                return new QHVCEditConnectTransferRadial();
            //---- 淡入淡出 ---
            case 14:
                return new QHVCEditConnectTransferCrossFade();
            case 15:
                return new QHVCEditConnectTransferCrossFadeColor();
            case 16:
                return new QHVCEditConnectTransferCrossFadeColorWhite();
            case 17:
                return new QHVCEditConnectTransferCrossFadeGrayScale();
            //----- 淡入淡出结束 ----
            case 18:
                return new QHVCEditConnectTransferShader8();
            case 19:
                return new QHVCEditConnectTransferMorph();
            case 20:
                return new QHVCEditConnectTransferCircleCrop();
            case 21:
                return new QHVCEditConnectTransferHexagonalize();
            case 22:
                return new QHVCEditConnectTransferShader13();
            case 23:
                return new QHVCEditConnectTransferPixelize();
            case 24:
                return new QHVCEditConnectTransferBounce();
            case 25:
                return new QHVCEditConnectTransferShader17();
            case 26:
                return new QHVCEditConnectTransferMosaic();
            case 27:
                return new QHVCEditConnectTransferButterflyWaveScrawler();
            case 28:
                return new QHVCEditConnectTransferKaleidoScope();
            case 29:
                return new QHVCEditConnectTransferDoorway();
            case 30:
                return new QHVCEditConnectTransferRotateScaleFade();
            case 31:
                return new QHVCEditConnectTransferSwap();
            case 32:
                return new QHVCEditConnectTransferCrossWarp();
            case 33:
                return new QHVCEditConnectTransferCube();
            case 34:
                return new QHVCEditConnectTransferDoomScreenTransition();
            case 35:
                return new QHVCEditConnectTransferColourDistance();
            case 36:
                return new QHVCEditConnectTransferDirectionalWipe();
            case 37:
                return new QHVCEditConnectTransferSquareSwire();
            case 38:
                return new QHVCEditConnectTransferWind();
            case 39:
                return new QHVCEditConnectTransferDreamyZoom();
            case 40:
                return new QHVCEditConnectTransferMultiplyBlend();
            case 41:
                return new QHVCEditConnectTransferBurn();
            case 42:
                return new QHVCEditConnectTransferDreamy();
            case 43:
                return new QHVCEditConnectTransferWindowsBlinds();
            case 44:
                return new QHVCEditConnectTransferShader23();
            case 45:
                return new QHVCEditConnectTransferColorPhase();
            case 46:
                return new QHVCEditConnectTransferShader10();
            case 47:
                return new QHVCEditConnectTransferInvertedPageCurl();
            case 48:
                return new QHVCEditConnectTransferShader14();
            case 49:
                return new QHVCEditConnectTransferLuminanceMelt();
            case 50:
                return new QHVCEditConnectTransferShader16();
            case 51:
                return new QHVCEditConnectTransferSwirl();
            //---- 过场-翻转特效 ----
            case 52:
                return new QHVCEditConnectTransferGridFlip();
            //---- 他模式角度变化 各种形状过场模式等 ----
            case 53:
                return new QHVCEditConnectTransferPolarFunction();
            case 54:
                return new QHVCEditConnectTransferPinwheel();
            case 55:
                return new QHVCEditConnectTransferHeart();
            case 56:
                return new QHVCEditConnectTransferRandomSquares();
            case 57:
                return new QHVCEditConnectTransferCircleOpen();
            case 58:
                return new QHVCEditConnectTransferPushClose();
            case 59:
                return new QHVCEditConnectTransferPullAway();
            case 60:
                return new QHVCEditConnectTransferRotateLeft();
            case 61:
                return new QHVCEditConnectTransferRotateRight();
            case 62:
                return new QHVCEditConnectTransferSlideLeft();
            case 63:
                return new QHVCEditConnectTransferSlideRight();
            case 64:
                return new QHVCEditConnectTransferSlideUp();
            case 65:
                return new QHVCEditConnectTransferSlideDown();
            case 66:
                return new QHVCEditConnectTransferTopLeft();
            case 67:
                return new QHVCEditConnectTransferBottomLeft();
            case 68:
                return new QHVCEditConnectTransferTopRight();
            case 69:
                return new QHVCEditConnectTransferBottomRight();
            // Any unlisted type, including 0, negatives and numbers above 69, yields null. draw
            // then logs and skips the frame instead of failing.
            default:
                return null;
        }
    }

    /**
     * -1 matches no case in getShaderByType, so the first call to create always builds a shader.
     */
    private int mLastType = -1;
}
