/*
 * Reports editing statistics to the Stats library under one shared session id held in sSid.
 * notifySessionStart makes a new id from the MD5 of the current time plus a random int. It then
 * opens a Stats session with the user, channel and network values plus module and SDK version
 * extras. The two completion methods post a common stat tagged with a fixed business type and
 * sub-id, and notifySessionStop closes and destroys the session. Every method is synchronized on
 * the class, and completion calls made before a start or after a stop return without reporting.
 */
package com.zenvoria.videoeditor.dot;

import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Description:点数统计类
 */
public class QHVCEditStatistics {
  private static final String TAG = "QHVCEditStatistics";
  private static final String MODULE_NAME = "edit";

  private static String sSid;

  public static synchronized void notifySessionStart() {
    sSid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
    // When the SDK has no config, uid, cid and net each fall back to the literal string "null";
    // cid is read from the edit config but is gated on the SDK config.
    String uid = QHVCSdk.getInstance().getConfig() == null ? "null" : QHVCSdk.getInstance().getConfig().getUserId();
    String cid = QHVCSdk.getInstance().getConfig() == null ? "null" : QHVCEditConfig.getInstance().getChannelId();
    String net = QHVCSdk.getInstance().getConfig() == null ? "null" : QHVCSdk.getInstance().getConfig().getNetworkType();
    String sn = "";
    Map<String, String> ext = new HashMap<>();
    ext.put("module", MODULE_NAME);
    ext.put("sdk_ver", QHVCEditConfig.getVersion());
    Stats.sessionStart(sSid, uid, cid, net, sn, ext);
    RecordLogger.i(TAG, String.format(Locale.US, "QHVCEditStatistics notifySessionStart sid:%s uid:%s cid:%s net:%s sdk_ver:%s", sSid, uid, cid, net, QHVCEditConfig.getVersion()));
  }

  public static synchronized void notifySessionStop() {
    if (sSid == null) {
      return;
    }
    // Stop is sent before destroy, and the id is then cleared so later completion calls and a
    // repeated stop return early.
    Stats.sessionStop(sSid);
    Stats.sessionDestroy(sSid);
    sSid = null;
    RecordLogger.i(TAG, "QHVCEditStatistics notifySessionStop");
  }

  public static synchronized void notifyProducerComplete(int errcode, Map<String, String> ext) {
    if (sSid == null) {
      return;
    }
    // Producer results are filed under type 601 and sub-id "edit_producer", with the caller's
    // error code and extras passed through unchanged.
    int businessType = 601;
    String businessSubID = "edit_producer";
    Stats.notifyCommonStat(sSid, businessSubID, businessType, errcode, ext);
    RecordLogger.i(TAG, "QHVCEditStatistics notifyProducerComplete " + errcode);
  }

  public static synchronized void notifyThumbnailComplete(int errcode, Map<String, String> ext) {
    if (sSid == null) {
      return;
    }
    // Thumbnail results use type 611 and sub-id "edit_thumb", so they are kept apart from producer
    // results.
    int businessType = 611;
    String businessSubID = "edit_thumb";
    Stats.notifyCommonStat(sSid, businessSubID, businessType, errcode, ext);
    RecordLogger.i(TAG, "QHVCEditStatistics notifyThumbnailComplete " + errcode);
  }
}
