/*
 * Holds the settings of an image drawn over video: either one image path or a list of paths with a
 * frame rate, plus position, size, rotation angle, flips and an optional motion path list. Plain
 * setters store each value, and getLogString reads them all back into one JSON string. The three
 * constructors differ only in which parent they pass to QHVCEditVideoEffect. It reports Paster as
 * its main drawer type and ImageDrawer as its drawer type.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditVideoImageEffect extends QHVCEditVideoEffect {

  private String path;
  private float x;
  private float y;
  private float width;
  private float height;
  private float rotedAngle;
  private boolean horizontalFlip;
  private boolean verticalFlip;
  /**
   * Defaults to 15 and is written out only alongside a non-empty path list; setPath(List, int) is
   * the only way to change it.
   */
  private int mFrameRate = 15;
  /**
   * When non-null and non-empty, this list takes precedence over path in getLogString, so setting
   * both writes only the list.
   */
  private List<String> mPathList;
  private List<QHVCEditMotionPathBean> mBeanList;

  public QHVCEditVideoImageEffect(@NonNull QHVCEditTimeLine parent) {
    super(parent);
  }

  public QHVCEditVideoImageEffect(@NonNull QHVCEditTrack parent) {
    super(parent);
  }

  public QHVCEditVideoImageEffect(@NonNull QHVCEditClip parent) {
    super(parent);
  }

  @Override
  protected int getDrawerMainType() {
    return QHVCEditDrawerMainType.Paster;
  }

  @Override
  public int getDrawerType() {
    return QHVCEditDrawerType.ImageDrawer;
  }

  @Override
  protected String getLogString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // A null or empty list falls back to the single path key, and frameRate is then left out
      // entirely.
      if (mPathList != null && mPathList.size()>0) {
        JSONArray array = new JSONArray();
        for (int i=0; i<mPathList.size(); i++) {
          array.put(mPathList.get(i));
        }
        jsonObject.put("pathList", array);
        jsonObject.put("frameRate", mFrameRate);
      } else {
        jsonObject.put("path", this.path);
      }
      // Numbers are stored as strings by concatenation, so x = 0.5f becomes the text "0.5" rather
      // than a JSON number.
      jsonObject.put("x", "" + this.x);
      jsonObject.put("y", "" + this.y);
      jsonObject.put("width", "" + this.width);
      jsonObject.put("height", "" + this.height);
      jsonObject.put("ra", "" + this.rotedAngle);
      // Flips are written as the text "1" or "0", not as JSON booleans.
      jsonObject.put("hf", "" + (this.horizontalFlip ? 1 : 0));
      jsonObject.put("vf", "" + (this.verticalFlip ? 1 : 0));
      // The motion path key is written only when setMotionPath was given a non-null list.
      if (mBeanList != null)
          jsonObject.put("aebeanlist", QHVCEditMotionPathTool.listToJSONArray(mBeanList));
      
    } catch (JSONException e) {
      // do nothing
    }
    // A JSONException is swallowed, so the returned string then holds only the keys added before
    // the failure.
    return jsonObject.toString();
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public float getRotedAngle() {
    return rotedAngle;
  }

  public void setRotedAngle(float rotedAngle) {
    this.rotedAngle = rotedAngle;
  }

  public boolean isHorizontalFlip() {
    return horizontalFlip;
  }

  public void setHorizontalFlip(boolean horizontalFlip) {
    this.horizontalFlip = horizontalFlip;
  }

  public boolean isVerticalFlip() {
    return verticalFlip;
  }

  public void setVerticalFlip(boolean verticalFlip) {
    this.verticalFlip = verticalFlip;
  }
  
  /**
   * Stores the given list object itself, so later changes to it show up in the output; it leaves
   * the single path set by setPath(String) untouched.
   */
  public void setPath(List<String> pathList, int frameRate) {
      this.mPathList = pathList;
      this.mFrameRate = frameRate;
  }
  
  public List<String> getPathList() {
      return mPathList;
  }
  
  public int getFrameRate() {
      return mFrameRate;
  }
  
  public void setMotionPath(List<QHVCEditMotionPathBean> beanList) {
      this.mBeanList = beanList;
  }
  
  public List<QHVCEditMotionPathBean> getBeanList() {
      return mBeanList;
  }
  
}
