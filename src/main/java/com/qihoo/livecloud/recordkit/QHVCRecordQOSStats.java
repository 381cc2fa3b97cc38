/*
 * Builds and sends quality-of-service stat events for a recording session. Each dot method gathers
 * fields from its arguments or config objects into a map and hands it to notifyStat. notifyStat
 * adds so_ver, flattens the map with getKvList into a string of key=value pairs joined by &, and
 * passes it to Stats.notifyCommonStat with the session id, a component name, an event code and an
 * error code.
 */
package com.qihoo.livecloud.recordkit;

import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;

public class QHVCRecordQOSStats {
    public static final int ST_RECORD_CAPTURE = 501;
    public static final int ST_RECORD_MUTE= 502;

    public static final int ST_RECORD_CONFIG = 510;
    public static final int ST_RECORD_SEG = 511;
    public static final int ST_RECORD_JOIN= 512;
    public static final int ST_RECORD_PHOTO= 513;

    /**
     * Capture, mute, config and photo events always report ERR_OK, while the segment and join
     * events forward the caller's errCode.
     */
    public static final int ERR_OK = 0;
        /**
         * Optional aliases for stat keys, looked up by getAKey; the static block leaves it empty.
         */
        private static HashMap<String, String> keyMaps;
        static {
            keyMaps = new HashMap<>();
        }
        /**
         * Returns the alias stored for k, or k itself when no alias is present.
         */
        private static String getAKey(String k) {
            return keyMaps.containsKey(k) ? keyMaps.get(k) : k;
        }
        /**
         * Null values are skipped, keys are written as they are and only values go through
         * UrlSafeEncode. Pair order follows HashMap iteration and is not fixed. A null or empty
         * map gives "". For example {fps=30, note=null} yields "fps=" followed by the encoded
         * "30", because the trailing & is dropped.
         */
        private String getKvList(HashMap<String, ?> kvList) {
            if (kvList != null && kvList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String k : kvList.keySet()) {
                    Object v = kvList.get(k);
                    if (v != null) {
                        builder.append(getAKey(k));
                        builder.append("=");
                        builder.append(UrlSafeEncode.encode(v.toString()));
                        builder.append("&");
                    }
                }
                // Needed when every value was null: the builder is then empty, and deleting a
                // character from it would throw.
                if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
            return "";
        }
        /**
         * Session id passed unchanged into every event this instance sends.
         */
        private String sid;
        private String nativeVersion = "";

        public QHVCRecordQOSStats(String sid) {
            this.sid = sid;
        }

        /**
         * A null map is replaced by an empty one. A non-null map belongs to the caller and gets
         * so_ver written into it, overwriting any so_ver entry already there.
         */
        public void notifyStat(String componentID, int code, int errCode, HashMap<String, Object> kvList) {
            if (kvList == null) kvList = new HashMap<>();
            kvList.put("so_ver", nativeVersion);
            String kv = getKvList(kvList);
            Stats.notifyCommonStat(sid, componentID, code, errCode, kv);
        }


        /**
         * The bvideo and baudio flags are 1 or 0, so an event is still sent when a config is null.
         * With a default-built video config, capture_wh is "720*1080".
         */
        public void dotRecordCapture(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioConfig){
            HashMap<String, Object> kvList = new HashMap<>();
            if(videoRecordConfig != null){
                kvList.put("bvideo",1);
                kvList.put("capture_wh", videoRecordConfig.getVideoWidth() + "*" + videoRecordConfig.getVideoHeight());
                // Fixed value, whatever the config says.
                kvList.put("preview_wh","720*1280");
                kvList.put("fps",videoRecordConfig.getFps());
            }else{
                kvList.put("bvideo",0);
            }

            if(audioConfig != null){
                kvList.put("baudio",1);
                kvList.put("noc",audioConfig.getChannelNum());
                kvList.put("sr",audioConfig.getSampleRate());
            }else{
                kvList.put("baudio",0);
            }

            notifyStat("record_capture", ST_RECORD_CAPTURE, ERR_OK, kvList);
        }

        public void dotRecroddMute(boolean mute){
            HashMap<String, Object> kvList = new HashMap<>();
            kvList.put("mute",mute == true ? 1 : 0);
            notifyStat("record_mute", ST_RECORD_MUTE, ERR_OK, kvList);
        }
        /**
         * Unlike dotRecordCapture, a null config only leaves out its keys and writes no 0/1 flag.
         */
        public void dotRecordConfig(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioConfig){
           HashMap<String, Object> kvList = new HashMap<>();
           if(videoRecordConfig != null){
               kvList.put("vbr",videoRecordConfig.getVideoBitrate());
               kvList.put("fps",videoRecordConfig.getFps());
               kvList.put("encode_wh",videoRecordConfig.getVideoWidth() + "*" + videoRecordConfig.getVideoHeight());
               // Any format other than 0 is reported as h265; for example 2 also becomes "h265".
               kvList.put("vcodec",videoRecordConfig.getVideoCodecFormat() == 0 ? "h264" : "h265");
           }

           if(audioConfig != null){
               kvList.put("abr",audioConfig.getAudioBitrate());
               kvList.put("noc",audioConfig.getChannelNum());
               kvList.put("sr",audioConfig.getSampleRate());
               // In the same way, 0 maps to "aac" and any other value to "pcm".
               kvList.put("acodec",audioConfig.getAudioCodecFormat() == 0 ? "aac" : "pcm");
           }

           kvList.put("container","mp4");

           notifyStat("record_config", ST_RECORD_CONFIG, ERR_OK, kvList);
        }
        /**
         * Forwards errCode, so a failed segment can be reported, unlike the ERR_OK events.
         */
        public void dotRecordSeg(int segId,long duration,float speed,int errCode){
            HashMap<String, Object> kvList = new HashMap<>();
            kvList.put("segId",segId);
            kvList.put("duration",duration);
            kvList.put("speed",speed);
            notifyStat("record_seg", ST_RECORD_SEG, errCode, kvList);
        }

        public void dotRecordJoin(int status, int duration, int errCode){
            HashMap<String, Object> kvList = new HashMap<>();
            kvList.put("status",status);
            kvList.put("duration",duration);
            notifyStat("record_join", ST_RECORD_JOIN, errCode, kvList);
        }

        public void dotRecordPhoto(int out_w,int out_h,String format){
            HashMap<String, Object> kvList = new HashMap<>();
            // For example, out_w 1280 and out_h 720 give "1280*720".
            kvList.put("out_wH",out_w + "*" + out_h);
            kvList.put("format",format);
            notifyStat("record_photo", ST_RECORD_PHOTO, ERR_OK, kvList);
        }

}
