/*
 * Holds an intensity and a color int for the monochrome drawer, reported under the Changer main
 * type, and writes both into a JSON string. Every constructor sets intensity to 1.0 and color to
 * 0xff000000 before any setter runs.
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

public class QHVCEditVideoMonochromeEffect extends QHVCEditVideoEffect {

  private float intensity;
  private int mColor;

  public QHVCEditVideoMonochromeEffect(@NonNull QHVCEditTimeLine parent) {
    super(parent);
    intensity = 1.0f;
    // As a signed int this literal is -16777216, which is the number getLogString writes under
    // color.
    mColor = 0xff000000;
  }

  public QHVCEditVideoMonochromeEffect(@NonNull QHVCEditTrack parent) {
    super(parent);
    intensity = 1.0f;
    mColor = 0xff000000;
  }

  public QHVCEditVideoMonochromeEffect(@NonNull QHVCEditClip parent) {
    super(parent);
    intensity = 1.0f;
    mColor = 0xff000000;
  }

  @Override
  public int getDrawerType() {
    return QHVCEditDrawerType.MonochromeDrawer;
  }

  @Override
  protected int getDrawerMainType() {
    return QHVCEditDrawerMainType.Changer;
  }

  @Override
  protected String getLogString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // Unlike most of the sibling effects, these values go in as JSON numbers, not strings.
      jsonObject.put("intensity", this.intensity);
      jsonObject.put("color", this.mColor);
    } catch (JSONException e) {
      // On failure the stack trace is printed and the partly filled object is still returned.
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  public float getIntensity() {
    return intensity;
  }

  public void setIntensity(float intensity) {
    this.intensity = intensity;
  }
  
  public void setColor(int color) {
      mColor = color;
  }
  
  public int getColor() {
      return mColor;
  }

}
