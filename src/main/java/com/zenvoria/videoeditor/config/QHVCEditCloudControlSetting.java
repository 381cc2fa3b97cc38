/*
 * Holds the editing module's cloud-configured switches as ints: whether the module is enabled, and
 * whether transcoding, thumbnails and preview use hardware decoding or encoding. fromJsonStr
 * starts from the field defaults, reads the object under the "edit" key and copies each recognised
 * key through the setters. The setters are private and only fromJsonStr calls them. getVarCount
 * derives the number of settings from the toString text so it can be logged next to the matched
 * and unmatched key counts.
 */
package com.zenvoria.videoeditor.config;

import android.os.Build;
import android.text.TextUtils;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.qihoo.livecloud.tools.Logger;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every switch defaults to 1 except thumbnail hardware decoding, which defaults to 0, so unusable
 * config leaves these values in place.
 */
public class QHVCEditCloudControlSetting {
    /**
     * 编辑模块是否启用
     */
    int enable = 1;

    /**
     * 编辑转码是否使用硬解
     */
    private int use_hw_decode = 1;

    /**
     * 编辑转码是否使用硬编
     */
    private int use_hw_encode = 1;

    /**
     * 编辑缩略图是否使用硬解
     */
    private int thumbnail_use_hw_decode = 0;

    /**
     * 编辑预览是否使用硬解
     */
    private int player_use_hw_decode = 1;

    public int getEnable() {
        return enable;
    }

    private void setEnable(int enable) {
        this.enable = enable;
    }

    public int getUse_hw_decode() {
        return use_hw_decode;
    }

    private void setUse_hw_decode(int use_hw_decode) {
        this.use_hw_decode = use_hw_decode;
    }

    public int getUse_hw_encode() {
        return use_hw_encode;
    }

    private void setUse_hw_encode(int use_hw_encode) {
        this.use_hw_encode = use_hw_encode;
    }

    public int getThumbnail_use_hw_decode() {
        return thumbnail_use_hw_decode;
    }

    private void setThumbnail_use_hw_decode(int thumbnail_use_hw_decode) {
        this.thumbnail_use_hw_decode = thumbnail_use_hw_decode;
    }

    public int getPlayer_use_hw_decode() {
        return player_use_hw_decode;
    }

    private void setPlayer_use_hw_decode(int player_use_hw_decode) {
        this.player_use_hw_decode = player_use_hw_decode;
    }

    /**
     * Never returns null. Empty input, a missing "edit" object and malformed JSON all give back an
     * instance holding defaults, plus any keys copied before a failure.
     */
    public static QHVCEditCloudControlSetting fromJsonStr(String configJson){
        final String PACKET_KEY="edit";

        QHVCEditCloudControlSetting settings=new QHVCEditCloudControlSetting();
        if(TextUtils.isEmpty(configJson)){
            return settings;
        }

        try {
            JSONObject jsonObject=new JSONObject(configJson);
            // getJSONObject throws JSONException when "edit" is missing or is not an object, and
            // the catch below then returns the defaults.
            JSONObject jsonObj=jsonObject.getJSONObject(PACKET_KEY);
            if(null==jsonObj){
                return settings;
            }
            if(jsonObj.has("enable")){
                int enable=jsonObj.getInt("enable");
                if(0==enable){
                    Logger.v(TAG,"EditSettings enable = 0 return "+settings.toString());
                    return settings;
                }
            }
            // Keys are matched exactly and in the JSON object's iteration order. getInt throws for
            // a value it cannot read as a number, which ends the loop and keeps the settings
            // copied so far.
            Iterator<String> iterator=jsonObj.keys();
            // After the loop all_count equals used_count plus not_used_count, since each key takes
            // exactly one branch.
            int all_count=0;
            int used_count=0;
            int not_used_count=0;
            while (iterator.hasNext()){
                String key=iterator.next();
                all_count++;
                if(key.equals("thumbnail_use_hw_decode")){
                    settings.setThumbnail_use_hw_decode(jsonObj.getInt(key));
                    used_count++;
                }else if(key.equals("player_use_hw_decode")){
                    settings.setPlayer_use_hw_decode(jsonObj.getInt(key));
                    used_count++;
                }else if(key.equals("use_hw_decode")){
                    settings.setUse_hw_decode(jsonObj.getInt(key));
                    used_count++;
                }else if(key.equals("use_hw_encode")){
                    settings.setUse_hw_encode(jsonObj.getInt(key));
                    used_count++;
                }else if(key.equals("enable")){
                    settings.setEnable(jsonObj.getInt(key));
                    used_count++;
                }else{
                    // Unknown keys are only logged and counted and never stop parsing.
                    Logger.v(TAG,"not match key =  "+key);
                    not_used_count++;
                }
            }
            // The var count is 5 here, one per name=value pair in toString.
            QHVCEditLogger.i(TAG, "QHVCEditCloudControlSetting fromJsonStr play json all obj count " + all_count
                    + " var count "+settings.getVarCount()
                    +" match count " + used_count
                    + " not match count " + not_used_count);
            QHVCEditLogger.i(TAG, "QHVCEditCloudControlSetting fromJsonStr " + settings.toString());
        } catch (JSONException e) {
            // The partly filled settings are still returned below.
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * Counts the '=' signs in toString. With five int fields that gives 5, because integer values
     * contain no '='. Any exception returns the count reached so far.
     */
    private int getVarCount(){
        int count=0;
        try{
            String tmp=this.toString();
            Pattern pattern= Pattern.compile(pattern_Char_EQ);
            Matcher matcher=pattern.matcher(tmp);
            while (matcher.find()){
                count++;
            }
        }catch (Throwable t){
        }
        return count;
    }
    /**
     * Case-insensitive substring check on Build.CPU_ABI, so "x86" and "x86_64" both match. A null
     * ABI or any exception gives false.
     */
    public  static boolean isX86() {
        try {
            final String cpuAbi = Build.CPU_ABI;
            if(null==cpuAbi){
                return false;
            }
            final String lowerCaseAbi = cpuAbi.toLowerCase();
            return lowerCaseAbi.contains("x86");
        }catch (Throwable t){
            return false;
        }
    }
    final static String TAG="QHVCEditCloudControlSetting";
    /**
     * "=" has no special meaning in a regex, so each literal equals sign is one match.
     */
    final static String pattern_Char_EQ="=";
    private static final int NO_USE_CLOUDCONTROL=-1000;
    /**
     * getVarCount depends on this format, so adding or removing a name=value pair changes the
     * count it reports.
     */
    @Override
    public String toString() {
        return "QHVCEditCloudControlSetting{" +
                "enable=" + enable +
                ", use_hw_decode=" + use_hw_decode +
                ", use_hw_encode=" + use_hw_encode +
                ", thumbnail_use_hw_decode=" + thumbnail_use_hw_decode +
                ", player_use_hw_decode=" + player_use_hw_decode +
                '}';
    }
}
