package com.zenvoria.videoeditor.render.drawer.connecter;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditTransition.QHVCEditTransitionType;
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
 * Draws a transition between two textures using a shader picked by the transition type of its edit
 * object. It keeps one shader instance and builds a new one only when that type changes.
 */
public class QHVCEditConnectTransferDrawer extends QHVCEditConnecterDrawer {
	/**
	 * This is null before the first draw, after clearCache, and while the current type has no
	 * shader in getShaderByType.
	 */
	private QHVCEditConnectTransferShader currentShader;
	/**
	 * Starts at -1, which is below every id in QHVCEditTransitionType (1 to 69), so it never
	 * matches a real type before the first build.
	 * -1 matches no case in getShaderByType, so the first call to create always builds a shader.
	 */
	private int mLastType=-1;
	private RenderBuffer mScaleRenderBuffer;
	private QHVCBaseShader baseShader;
	
	public QHVCEditConnectTransferDrawer(){	}
	
	@Override
	protected void clearCache() {
		// The null check means a second call, or a call before any draw, does nothing.
		if(currentShader!=null){
			// Releases the shader before dropping the reference, so the next create builds a fresh
			// instance for the current type.
			currentShader.releaseShader();
			currentShader=null;
		}
		if(baseShader != null){
			baseShader.releaseShader();
			baseShader = null;
		}
		if (mScaleRenderBuffer != null) {
			mScaleRenderBuffer.release();
			mScaleRenderBuffer = null;
		}
	}

	/**
	 * The edit object must be a QHVCEditVideoTransition, or the cast throws ClassCastException.
	 * The old shader is released first, so only one is held at a time.
	 * Rebuilds the shader only when none exists yet or the transition type changed since the last
	 * build, so a steady transition reuses one compiled shader across frames. A type change goes
	 * through clearCache, which also drops baseShader and the scaled buffer; both are recreated
	 * lazily in draw.
	 */
	private void create(){
		QHVCEditVideoTransition transition=(QHVCEditVideoTransition) getQHVCEditObject();
		if(currentShader==null || mLastType!=transition.getType()){
			clearCache();
			currentShader=getShaderByType(transition.getType());
			// An unknown type leaves currentShader null, so every later frame re-enters this
			// branch, clears again and then logs in draw.
			mLastType=transition.getType();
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
			case QHVCEditTransitionType.transition_PushClose:
			case QHVCEditTransitionType.transition_PullAway:
			case QHVCEditTransitionType.transition_RotateLeft:
			case QHVCEditTransitionType.transition_RotateRight:
			case QHVCEditTransitionType.transition_SlideLeft:
			case QHVCEditTransitionType.transition_SlideRight:
			case QHVCEditTransitionType.transition_SlideUp:
			case QHVCEditTransitionType.transition_SlideDown:
				return true;
		}
		return false;
	}

	/**
	 * Draws one frame of the transition between the two input textures into the framebuffer that
	 * is bound when it is called, and leaves that framebuffer bound.
	 */
	@Override
	public void draw(int fromtexture, int totexture, float surfaceWidth, float surfaceHeight, long surPosUs) {
		// Must run first so the shader matches the transition's current type, which may have
		// changed since the previous frame.
		create();
		// An unmapped type logs an error and draws nothing for this frame. The caller gets no
		// error back.
		if(currentShader==null){
			QHVCEditLogger.e(getClass().getSimpleName(), "draw  currentShader == null");
			return;
		}
		// Runs on every frame, not only after create builds a new instance, and always before
		// setProgress and drawing.
		currentShader.createShader();
		// Progress is (surPosUs - start) / (end - start), computed in float. For example, start
		// 1,000,000, end 2,000,000 and surPosUs 1,250,000 give 1/1,000,000 * 250,000 = 0.25. It is
		// not clamped, so positions before start give values below 0 and positions after end give
		// values above 1.
		// Because 1f makes this float division, a zero-length span yields infinity or NaN rather
		// than an exception.
		float fProgress = 1.0f/(getEndTime()-getStartTime())*(surPosUs-getStartTime());
		currentShader.setProgress(fProgress);
		if(needScale()){
			// render the transition at quarter size, then stretch it onto the target
			int scaleW = (int)(surfaceWidth / 4f);
			int scaleH = (int)(surfaceHeight / 4f);
			// Integer truncation after dividing by 4: 1280x720 gives 320x180, and 1281 also gives
			// 320. Targets smaller than 4 pixels yield a zero dimension. The buffer is reallocated
			// only when the computed size differs from the current one, so a steady output size
			// keeps one buffer.
			if (mScaleRenderBuffer == null || scaleW != mScaleRenderBuffer.getWidth() || scaleH != mScaleRenderBuffer.getHeight()) {
				if (mScaleRenderBuffer != null){
					mScaleRenderBuffer.release();
				}
				mScaleRenderBuffer = new RenderBuffer(scaleW, scaleH);
			}
			if(baseShader == null){
				baseShader = new QHVCBaseShader();
			}
			int[] targetFBO = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, targetFBO, 0);

			// The transition shader must render into the small buffer, so it is bound before any
			// drawing; the viewport passed below matches the buffer size, not the target size.
			mScaleRenderBuffer.bind();
			currentShader.onDrawTwoInput(fromtexture, totexture, 0, 0, scaleW, scaleH, 0);
			mScaleRenderBuffer.unbind();

			// The scaled result is now a texture; baseShader draws it over the full target size,
			// stretching the quarter-size image back up.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFBO[0]);
			baseShader.onDraw(mScaleRenderBuffer.getTexId(), 0, 0, (int)surfaceWidth, (int)surfaceHeight, 0);
		}else{
			// Without scaling, the transition shader draws straight into the target framebuffer at
			// full size.
			// Draws over the whole surface from origin 0,0. The float width and height are truncated
			// to int, so 719.9 becomes 719.
			currentShader.onDrawTwoInput(fromtexture, totexture, 0, 0, (int)surfaceWidth, (int)surfaceHeight,0);
		}

	}

	/**
	 * Maps a transition type id to a new shader instance. Every call allocates a new object, and
	 * the caller owns it and must call releaseShader when done. Some types map to numbered shader
	 * classes rather than classes with matching names. A type added to QHVCEditTransitionType
	 * needs a case here too, or draw will log and render nothing for it.
	 * The numbers 58 to 65 must stay aligned with needScale.
	 */
	private static QHVCEditConnectTransferShader getShaderByType(int type){
		switch(type){
		case QHVCEditTransitionType.transition_LinearBlur:
			return new QHVCEditConnectTransferShader9();
		case QHVCEditTransitionType.transition_GlitchMemories:
			return new QHVCEditConnectTransferShader12();
		case QHVCEditTransitionType.transition_CrossZoom:
			return new QHVCEditConnectTransferCrossZoom();
		case QHVCEditTransitionType.transition_Directional:
			return new QHVCEditConnectTransferDirectional();
		case QHVCEditTransitionType.transition_ZoominCircles:
			return new QHVCEditConnectTransferZoominCircles();
		case QHVCEditTransitionType.transition_Windowslice:
			return new QHVCEditConnectTransferShader5();
		case QHVCEditTransitionType.transition_BowTieVertical:
			return new QHVCEditConnectTransferShader6();
		case QHVCEditTransitionType.transition_BowTieHorizontal:
			return new QHVCEditConnectTransferShader7();
		case QHVCEditTransitionType.transition_WipeRight:
			return new QHVCEditConnectTransferShader19();
		case QHVCEditTransitionType.transition_WipeLeft:
			return new QHVCEditConnectTransferShader20();
		case QHVCEditTransitionType.transition_WipeUp:
			return new QHVCEditConnectTransferShader21();
		case QHVCEditTransitionType.transition_WipeDown:
			return new QHVCEditConnectTransferShader22();
		case QHVCEditTransitionType.transition_Radial:
			return new QHVCEditConnectTransferRadial();
		//---- 淡入淡出 ---
		case QHVCEditTransitionType.transition_Fade:
			return new QHVCEditConnectTransferCrossFade();
		case QHVCEditTransitionType.transition_FadeColor:
			return new QHVCEditConnectTransferCrossFadeColor();
		case QHVCEditTransitionType.transition_FadeColorWhite:
			return new QHVCEditConnectTransferCrossFadeColorWhite();
		case QHVCEditTransitionType.transition_FadeGrayScale:
			return new QHVCEditConnectTransferCrossFadeGrayScale();
		//----- 淡入淡出结束 ----
		case QHVCEditTransitionType.transition_SimpleZoom:
			return new QHVCEditConnectTransferShader8();
		case QHVCEditTransitionType.transition_Morph:
			return new QHVCEditConnectTransferMorph();
		case QHVCEditTransitionType.transition_CircleCrop:
			return new QHVCEditConnectTransferCircleCrop();
		case QHVCEditTransitionType.transition_Hexagonalize:
			return new QHVCEditConnectTransferHexagonalize();
		case QHVCEditTransitionType.transition_FlyEye:
			return new QHVCEditConnectTransferShader13();
		case QHVCEditTransitionType.transition_Pixelize:
			return new QHVCEditConnectTransferPixelize();
		case QHVCEditTransitionType.transition_Bounce:
			return new QHVCEditConnectTransferBounce();
		case QHVCEditTransitionType.transition_DirectionalWarp:
			return new QHVCEditConnectTransferShader17();
		case QHVCEditTransitionType.transition_Mosaic:
			return new QHVCEditConnectTransferMosaic();
		case QHVCEditTransitionType.transition_ButterflyWaveScrawler:
			return new QHVCEditConnectTransferButterflyWaveScrawler();
		case QHVCEditTransitionType.transition_KaleidoScope:
			return new QHVCEditConnectTransferKaleidoScope();
		case QHVCEditTransitionType.transition_Doorway:
			return new QHVCEditConnectTransferDoorway();
		case QHVCEditTransitionType.transition_RotateScaleFade:
			return new QHVCEditConnectTransferRotateScaleFade();
		case QHVCEditTransitionType.transition_Swap:
			return new QHVCEditConnectTransferSwap();
		case QHVCEditTransitionType.transition_CrossWarp:
			return new QHVCEditConnectTransferCrossWarp();
		case QHVCEditTransitionType.transition_Cube:
			return new QHVCEditConnectTransferCube();
		case QHVCEditTransitionType.transition_DoomScreenTransition:
			return new QHVCEditConnectTransferDoomScreenTransition();
		case QHVCEditTransitionType.transition_ColourDistance:
			return new QHVCEditConnectTransferColourDistance();
		case QHVCEditTransitionType.transition_DirectionalWipe:
			return new QHVCEditConnectTransferDirectionalWipe();
		case QHVCEditTransitionType.transition_SquareSwire:
			return new QHVCEditConnectTransferSquareSwire();
		case QHVCEditTransitionType.transition_Wind:
			return new QHVCEditConnectTransferWind();
		case QHVCEditTransitionType.transition_DreamyZoom:
			return new QHVCEditConnectTransferDreamyZoom();
		case QHVCEditTransitionType.transition_MultiplyBlend:
			return new QHVCEditConnectTransferMultiplyBlend();
		case QHVCEditTransitionType.transition_Burn:
			return new QHVCEditConnectTransferBurn();
		case QHVCEditTransitionType.transition_Dreamy:
			return new QHVCEditConnectTransferDreamy();
		case QHVCEditTransitionType.transition_WindowBlinds:
			return new QHVCEditConnectTransferWindowsBlinds();
		case QHVCEditTransitionType.transition_GlitchDisplace:
			return new QHVCEditConnectTransferShader23();
		case QHVCEditTransitionType.transition_ColorPhase:
			return new QHVCEditConnectTransferColorPhase();
		case QHVCEditTransitionType.transition_Ripple:
			return new QHVCEditConnectTransferShader10();
		case QHVCEditTransitionType.transition_InvertedPageCurl:
			return new QHVCEditConnectTransferInvertedPageCurl();
		case QHVCEditTransitionType.transition_StereoViewer:
			return new QHVCEditConnectTransferShader14();
		case QHVCEditTransitionType.transition_LuminanceMelt:
			return new QHVCEditConnectTransferLuminanceMelt();
		case QHVCEditTransitionType.transition_Perlin:
			return new QHVCEditConnectTransferShader16();
		case QHVCEditTransitionType.transition_Swirl:
			return new QHVCEditConnectTransferSwirl();
		//---- 过场-翻转特效 ----
		case QHVCEditTransitionType.transition_GridFlip:
			return new QHVCEditConnectTransferGridFlip();
		//---- 他模式角度变化 各种形状过场模式等 ----
		case QHVCEditTransitionType.transition_PolarFunction:
			return new QHVCEditConnectTransferPolarFunction();
		case QHVCEditTransitionType.transition_Pinwheel:
			return new QHVCEditConnectTransferPinwheel();
		case QHVCEditTransitionType.transition_Heart:
			return new QHVCEditConnectTransferHeart();
		case QHVCEditTransitionType.transition_RandomSquares:
			return new QHVCEditConnectTransferRandomSquares();
		case QHVCEditTransitionType.transition_CircleOpen:
			return new QHVCEditConnectTransferCircleOpen();
		case QHVCEditTransitionType.transition_PushClose:
			return new QHVCEditConnectTransferPushClose();
		case QHVCEditTransitionType.transition_PullAway:
			return new QHVCEditConnectTransferPullAway();
		case QHVCEditTransitionType.transition_RotateLeft:
			return new QHVCEditConnectTransferRotateLeft();
		case QHVCEditTransitionType.transition_RotateRight:
			return new QHVCEditConnectTransferRotateRight();
		case QHVCEditTransitionType.transition_SlideLeft:
			return new QHVCEditConnectTransferSlideLeft();
		case QHVCEditTransitionType.transition_SlideRight:
			return new QHVCEditConnectTransferSlideRight();
		case QHVCEditTransitionType.transition_SlideUp:
			return new QHVCEditConnectTransferSlideUp();
		case QHVCEditTransitionType.transition_SlideDown:
			return new QHVCEditConnectTransferSlideDown();
		case QHVCEditTransitionType.transition_TopLeft:
			return new QHVCEditConnectTransferTopLeft();
		case QHVCEditTransitionType.transition_BottomLeft:
			return new QHVCEditConnectTransferBottomLeft();
		case QHVCEditTransitionType.transition_TopRight:
			return new QHVCEditConnectTransferTopRight();
		case QHVCEditTransitionType.transition_BottomRight:
			return new QHVCEditConnectTransferBottomRight();
		// Any id without a case, including 0, negatives and values above 69, gets null. The caller
		// has to handle that.
		// draw then logs and skips the frame instead of failing.
		default:
			return null;
		}		
	}

}
