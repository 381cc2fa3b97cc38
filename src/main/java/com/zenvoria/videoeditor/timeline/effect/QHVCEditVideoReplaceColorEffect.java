/*
 * Holds the settings for replacing one color in video: an int quality, a float threshold, and a
 * red, green, blue and alpha color. Each constructor starts from quality 0, threshold 1, and color
 * components 0, 1, 0, 0. Quality and threshold have their own setters, while the four components
 * change only together through setReplaceColor. getLogString writes all six values into a JSON
 * string.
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

public class QHVCEditVideoReplaceColorEffect extends QHVCEditVideoEffect {

  private int quality;
  private float threshold;
  private float red;
  private float green;
  private float blue;
  private float alpha;

  public QHVCEditVideoReplaceColorEffect(@NonNull QHVCEditTimeLine parent) {
    super(parent);
    quality = 0;
    threshold = 1.f;
    red = 0.0f;
    green = 1.0f;
    blue = 0.0f;
    alpha = 0.0f;
  }

  public QHVCEditVideoReplaceColorEffect(@NonNull QHVCEditTrack parent) {
    super(parent);
    quality = 0;
    threshold = 1.f;
    red = 0.0f;
    green = 1.0f;
    blue = 0.0f;
    alpha = 0.0f;
  }

  public QHVCEditVideoReplaceColorEffect(@NonNull QHVCEditClip parent) {
    super(parent);
    quality = 0;
    threshold = 1.f;
    red = 0.0f;
    green = 1.0f;
    blue = 0.0f;
    alpha = 0.0f;
  }

  @Override
  protected int getDrawerMainType() {
    return QHVCEditDrawerMainType.Changer;
  }

  @Override
  public int getDrawerType() {
    return QHVCEditDrawerType.ReplaceColorDrawer;
  }

  @Override
  protected String getLogString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // Keys are single letters and values are text: with the defaults this writes m "0", d "1.0",
      // r "0.0", g "1.0", b "0.0", a "0.0".
      jsonObject.put("m", "" + this.quality);
      jsonObject.put("d", "" + this.threshold);
      jsonObject.put("r", "" + this.red);
      jsonObject.put("g", "" + this.green);
      jsonObject.put("b", "" + this.blue);
      jsonObject.put("a", "" + this.alpha);

    } catch (JSONException e) {
      // do nothing
    }
    // A JSONException is ignored, leaving the object with whatever keys were added before it.
    return jsonObject.toString();
  }

  public int getQuality() {
    return quality;
  }

  public void setQuality(int quality) {
    this.quality = quality;
  }

  public float getThreshold() {
    return threshold;
  }

  public void setThreshold(float threshold) {
    this.threshold = threshold;
  }

  public float getRed() {
    return red;
  }

  public float getGreen() {
    return green;
  }

  public float getBlue() {
    return blue;
  }

  public float getAlpha() {
    return alpha;
  }

  /**
   * No range check is made, so any float is stored and written out as given.
   */
  public void setReplaceColor(float r, float g, float b, float a) {
    this.red = r;
    this.green = g;
    this.blue = b;
    this.alpha = a;
  }
}
