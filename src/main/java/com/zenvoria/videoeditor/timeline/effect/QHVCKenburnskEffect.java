/*
 * Describes a move between two states, with a from and a to value for scale, x and y, kept in a
 * nested bean. It is reported under the Changer main type with the Kenburns drawer. getLogString
 * copies the six bean fields into JSON numbers.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCKenburnskEffect extends QHVCEditVideoEffect {
	public static class KenburnsEffectBean {
		public float mFromScale = 1.0f;
		public float mToScale = 1.0f;
		public float mFromX = 0.0f;
		public float mToX = 0.0f;
		public float mFromY = 0.0f;
		public float mToY = 0.0f;
	}

	/**
	 * Each effect starts with its own bean, and the getter returns this same object, so editing
	 * its fields changes the next getLogString output without calling the setter.
	 */
	private KenburnsEffectBean mKenburnsEffectBean = new KenburnsEffectBean();

	public QHVCKenburnskEffect(@NonNull QHVCEditTimeLine parent) {
		super(parent);
	}

	public QHVCKenburnskEffect(@NonNull QHVCEditTrack parent) {
		super(parent);
	}

	public QHVCKenburnskEffect(@NonNull QHVCEditClip parent) {
		super(parent);
	}

	@Override
	protected int getDrawerMainType() {
		return QHVCEditDrawerMainType.Changer;
	}

	@Override
	public int getDrawerType() {
		return QHVCEditDrawerType.KenburnsDrawer;
	}

	@Override
	protected String getLogString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fromScale", mKenburnsEffectBean.mFromScale);
			jsonObject.put("toScale", mKenburnsEffectBean.mToScale);
			jsonObject.put("fromX", mKenburnsEffectBean.mFromX);
			jsonObject.put("toX", mKenburnsEffectBean.mToX);
			jsonObject.put("fromY", mKenburnsEffectBean.mFromY);
			jsonObject.put("toY", mKenburnsEffectBean.mToY);

		} catch (JSONException e) {
			// do nothing
		}
		return jsonObject.toString();
	}

	public void setKenburnsEffectBean(KenburnsEffectBean bean) {
		// Replaces the bean by reference; a null bean makes getLogString throw
		// NullPointerException, which its catch for JSONException does not cover.
		mKenburnsEffectBean = bean;
	}

	public KenburnsEffectBean getKenburnsEffectBean() {
		return mKenburnsEffectBean;
	}
}
