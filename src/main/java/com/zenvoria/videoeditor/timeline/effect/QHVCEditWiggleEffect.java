/*
 * An effect with no parameters of its own that selects the wiggle drawer under the Changer main
 * type; the three constructors only forward their parent.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

/**
 *图片抖动
 *
 */
public class QHVCEditWiggleEffect extends QHVCEditVideoEffect{
	public QHVCEditWiggleEffect(@NonNull QHVCEditTimeLine parent) {
		super(parent);
	}
	
	public QHVCEditWiggleEffect(@NonNull QHVCEditTrack parent) {
	    super(parent);
	  }

	public QHVCEditWiggleEffect(@NonNull QHVCEditClip parent) {
		super(parent);
	}

	@Override
	public int getDrawerType() {
		return QHVCEditDrawerType.WiggleDrawer;
	}

	@Override
	protected String getLogString() {
		// This is the four-letter text null, not a Java null reference, so callers always get a
		// non-null string.
		return "null";
	}

	@Override
	protected int getDrawerMainType() {
		return QHVCEditDrawerMainType.Changer;
	}
}
