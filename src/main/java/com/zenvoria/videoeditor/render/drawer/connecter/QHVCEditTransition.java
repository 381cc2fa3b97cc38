/*
 * Maps integer transition ids to display names through one static Hashtable that the class fills
 * when it is first initialized. The nested interface defines the ids as int constants, and the
 * static block uses each of them once as a key. getNameByType is the only read path, and the table
 * is private with no method that writes to it, so its contents do not change after initialization.
 * A caller holding an id, typically one of the interface constants, gets back the stored name or
 * null.
 */
package com.zenvoria.videoeditor.render.drawer.connecter;

import java.util.Hashtable;

/**
 * Holds the transition type ids and a display name for each.
 */
public class QHVCEditTransition {

	/**
	 * This table is filled once in the static initializer and only read afterwards.
	 */
	private static Hashtable<Integer, String> mTypeNameHash=new Hashtable<Integer, String>();

	static {
		// Every id from 1 to 69 has a name here. Keep this list in step with the cases in
		// QHVCEditConnectTransferDrawer.getShaderByType, or a type will have a name but no shader,
		// or the other way round.
		mTypeNameHash.put(QHVCEditTransitionType.transition_LinearBlur, "模糊叠化");
		// The puts run in id order only so it is easy to check that each id appears once.
		// Hashtable keeps no insertion order, so reordering these lines changes nothing for
		// lookups.
		mTypeNameHash.put(QHVCEditTransitionType.transition_GlitchMemories, "信号干扰");
		mTypeNameHash.put(QHVCEditTransitionType.transition_CrossZoom, "十字缩放");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Directional, "向下滚动");
		mTypeNameHash.put(QHVCEditTransitionType.transition_ZoominCircles, "光圈缩放");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Windowslice, "百叶窗");
		mTypeNameHash.put(QHVCEditTransitionType.transition_BowTieVertical, "垂直三角");
		mTypeNameHash.put(QHVCEditTransitionType.transition_BowTieHorizontal, "水平三角");
		mTypeNameHash.put(QHVCEditTransitionType.transition_WipeRight, "向右擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_WipeLeft, "向左擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_WipeUp, "向上擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_WipeDown, "向下擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Radial, "时针擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Fade, "淡入淡出");
		mTypeNameHash.put(QHVCEditTransitionType.transition_FadeColor, "黑色渐变");
		mTypeNameHash.put(QHVCEditTransitionType.transition_FadeColorWhite, "白色渐变");
		mTypeNameHash.put(QHVCEditTransitionType.transition_FadeGrayScale, "黑白叠化");
		mTypeNameHash.put(QHVCEditTransitionType.transition_SimpleZoom, "放大叠化");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Morph, "毛玻璃");
		mTypeNameHash.put(QHVCEditTransitionType.transition_CircleCrop, "老电影");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Hexagonalize, "彩色晶格");
		mTypeNameHash.put(QHVCEditTransitionType.transition_FlyEye, "昆虫眼");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Pixelize, "像素风");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Bounce, "向下坍塌");
		mTypeNameHash.put(QHVCEditTransitionType.transition_DirectionalWarp, "对角畸变");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Mosaic, "相片拼贴");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_ButterflyWaveScrawler, "波纹畸变");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_KaleidoScope, "万花筒");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Doorway, "开门推入");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_RotateScaleFade, "透视旋转");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Swap, "倒影推入");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_CrossWarp, "透视擦除");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Cube, "立方体");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_DoomScreenTransition, "像素瓦解");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_ColourDistance, "色彩溶解");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_DirectionalWipe, "对角擦除");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_SquareSwire, "方块擦除");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Wind, "风沙擦除");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_DreamyZoom, "白色闪光");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_MultiplyBlend, "乘法叠化");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Burn, "胶片燃烧");	
		mTypeNameHash.put(QHVCEditTransitionType.transition_Dreamy, "梦醒时分");
		mTypeNameHash.put(QHVCEditTransitionType.transition_WindowBlinds, "条纹叠化");
		mTypeNameHash.put(QHVCEditTransitionType.transition_GlitchDisplace, "极寒之地");
		mTypeNameHash.put(QHVCEditTransitionType.transition_ColorPhase, "色彩偏移");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Ripple, "水波纹");
		mTypeNameHash.put(QHVCEditTransitionType.transition_InvertedPageCurl, "纸翻书");
		mTypeNameHash.put(QHVCEditTransitionType.transition_StereoViewer, "幻灯片");
		mTypeNameHash.put(QHVCEditTransitionType.transition_LuminanceMelt, "垂直刮擦");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Perlin, "胶片溶解");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Swirl, "大漩涡");
		mTypeNameHash.put(QHVCEditTransitionType.transition_GridFlip, "拼图版");
		mTypeNameHash.put(QHVCEditTransitionType.transition_PolarFunction, "胖海星");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Pinwheel, "光线擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_Heart, "心形擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_RandomSquares, "随机方格");
		mTypeNameHash.put(QHVCEditTransitionType.transition_CircleOpen, "圆形擦除");
		mTypeNameHash.put(QHVCEditTransitionType.transition_PushClose, "推近");
		mTypeNameHash.put(QHVCEditTransitionType.transition_PullAway, "拉远");
		mTypeNameHash.put(QHVCEditTransitionType.transition_RotateLeft, "左转");
		mTypeNameHash.put(QHVCEditTransitionType.transition_RotateRight, "右转");
		mTypeNameHash.put(QHVCEditTransitionType.transition_SlideLeft, "左滑");
		mTypeNameHash.put(QHVCEditTransitionType.transition_SlideRight, "右滑");
		mTypeNameHash.put(QHVCEditTransitionType.transition_SlideUp, "上滑");
		mTypeNameHash.put(QHVCEditTransitionType.transition_SlideDown, "下滑");
		mTypeNameHash.put(QHVCEditTransitionType.transition_TopLeft, "左上");
		mTypeNameHash.put(QHVCEditTransitionType.transition_BottomLeft, "左下");
		mTypeNameHash.put(QHVCEditTransitionType.transition_TopRight, "右上");
		// After this last put the table holds 69 entries. Hashtable starts at 11 buckets with load
		// factor 0.75 and grows to twice its size plus one each time it fills, so these puts
		// rehash it to 23, then 47, then 95 buckets. That cost is paid once, during class
		// initialization.
		mTypeNameHash.put(QHVCEditTransitionType.transition_BottomRight, "右下");
	}

	/**
	 * The int is boxed to an Integer key. Ids with no entry, such as 0, -1 or 70, return null.
	 */
	public static String getNameByType(int type){
		// Hashtable rejects null values with a NullPointerException, so every name above must be a
		// non-null string. It follows that a null here always means the id has no entry, never a
		// stored null. No default name is substituted, so a caller that displays the result has to
		// handle that case. Example: passing transition_Cube looks up key 33 and returns the
		// string put for it in the static block.
		return mTypeNameHash.get(type);
	}

	/**
	 * Ids run from 1 to 69 without gaps. Interface fields are implicitly public static final,
	 * which is what lets them serve as switch case labels in the drawer. Two types given the same
	 * value would not compile there as duplicate labels, and here the later put would overwrite
	 * the earlier name.
	 */
	public interface QHVCEditTransitionType{
		/**
		 * Numbering starts at 1, so an int field left at its default 0 matches no type. These are
		 * compile-time constants that javac copies into every class that uses them, so changing a
		 * number here needs those classes recompiled, or they keep the old value.
		 */
		int transition_LinearBlur=1;
		int transition_GlitchMemories=2;
		int transition_CrossZoom=3;
		int transition_Directional=4;
		int transition_ZoominCircles=5;
		int transition_Windowslice=6;
		int transition_BowTieVertical=7;
		int transition_BowTieHorizontal=8;
		int transition_WipeRight=9;
		int transition_WipeLeft=10;
		int transition_WipeUp=11;
		int transition_WipeDown=12;
		int transition_Radial=13;
		int transition_Fade=14;
		int transition_FadeColor=15;
		int transition_FadeColorWhite=16;
		int transition_FadeGrayScale=17;
		int transition_SimpleZoom=18;
		int transition_Morph=19;
		int transition_CircleCrop=20;
		int transition_Hexagonalize=21;
		int transition_FlyEye=22;
		int transition_Pixelize=23;
		int transition_Bounce=24;
		int transition_DirectionalWarp=25;
		int transition_Mosaic=26;
		int transition_ButterflyWaveScrawler=27;
		int transition_KaleidoScope=28;
		int transition_Doorway=29;
		int transition_RotateScaleFade=30;
		int transition_Swap=31;
		int transition_CrossWarp=32;
		int transition_Cube=33;
		int transition_DoomScreenTransition=34;
		int transition_ColourDistance=35;
		int transition_DirectionalWipe=36;
		int transition_SquareSwire=37;
		int transition_Wind=38;
		int transition_DreamyZoom=39;
		int transition_MultiplyBlend=40;
		int transition_Burn=41;
		int transition_Dreamy=42;
		int transition_WindowBlinds=43;
		int transition_GlitchDisplace=44;
		int transition_ColorPhase=45;
		int transition_Ripple=46;
		int transition_InvertedPageCurl=47;
		int transition_StereoViewer=48;
		int transition_LuminanceMelt=49;
		int transition_Perlin=50;
		int transition_Swirl=51;
		int transition_GridFlip=52;
		int transition_PolarFunction=53;
		int transition_Pinwheel=54;
		int transition_Heart=55;
		int transition_RandomSquares=56;
		int transition_CircleOpen=57;
		int transition_PushClose=58;
		int transition_PullAway=59;
		int transition_RotateLeft=60;
		int transition_RotateRight=61;
		int transition_SlideLeft=62;
		int transition_SlideRight=63;
		int transition_SlideUp=64;
		int transition_SlideDown=65;
		int transition_TopLeft=66;
		int transition_BottomLeft=67;
		int transition_TopRight=68;
		/**
		 * 69 is the highest id, so getNameByType(70) returns null. A new constant would also need
		 * its own put in the static block, or its id would stay unnamed.
		 */
		int transition_BottomRight=69;
	}

}
