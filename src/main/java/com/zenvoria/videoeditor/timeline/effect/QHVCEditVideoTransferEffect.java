/*
 * Holds an object id and an optional motion path list for the transfer drawer, reported under the
 * Motion main type. Unlike the other effects here, it can only be built with a track as its
 * parent. getLogString writes ObjectId as a JSON number and adds aebeanlist only when a list was
 * set.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditVideoTransferEffect extends QHVCEditVideoEffect {

  /**
   * Stays 0 until setObjectId is called, since the constructor does not assign it.
   */
  private long objectId;
  private List<QHVCEditMotionPathBean> mBeanList;

  public QHVCEditVideoTransferEffect(@NonNull QHVCEditTrack parent) {
    super(parent);
  }
  
  @Override
  protected int getDrawerMainType() {
      return QHVCEditDrawerMainType.Motion;
  }

  @Override
  public int getDrawerType() {
    return QHVCEditDrawerType.TransferDrawer;
  }

  @Override
  protected String getLogString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("ObjectId", this.objectId);
      if (mBeanList != null)
          jsonObject.put("aebeanlist", QHVCEditMotionPathTool.listToJSONArray(mBeanList));
      
    } catch (JSONException e) {
      // do nothing
    }
    return jsonObject.toString();
  }

  public long getObjectId() {
    return objectId;
  }

  public void setObjectId(long objectId) {
    this.objectId = objectId;
  }
  
  /**
   * Keeps the caller's list object itself; passing null drops the key from later output.
   */
  public void setMotionPath(List<QHVCEditMotionPathBean> beanList) {
      this.mBeanList = beanList;
  }
  
  public List<QHVCEditMotionPathBean> getBeanList() {
      return mBeanList;
  }
}
