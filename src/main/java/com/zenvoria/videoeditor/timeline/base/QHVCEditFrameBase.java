/*
 * Shared base for timeline nodes: it clamps and stores speed and volume, and sends effect add,
 * edit and delete calls to native methods chosen by the effect's runtime type. Subclasses
 * implement the public one-argument effect methods by calling the protected two-argument helpers
 * here with the owning timeline, which every native effect call takes. The constructor runs
 * native_init for each instance before any subclass constructor body runs.
 */
package com.zenvoria.videoeditor.timeline.base;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.code.ErrorCode;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditAudioEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;

import java.util.ArrayList;
import java.util.List;

public abstract class QHVCEditFrameBase extends QHVCEditObject {

    private native void native_init();

    private native int native_add_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_edit_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_delete_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_add_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);

    private native int native_edit_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);

    private native int native_delete_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);


    /**
     * Field initializers run before this body, so speed and volume already hold 1.0 and 100 when
     * native_init is called, and it completes before any subclass constructor body such as the
     * timeline's runs.
     */
    protected QHVCEditFrameBase() {
        native_init();
    }

    /**
     * 提供该轨道的倍速信息
     *
     * @return 该轨道的倍速信息
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 音频编辑相关：
     * 设置该轨道的倍速，默认1.0f，有效范围0.125~8.0
     *
     * @param speed 倍速
     */
    public void setSpeed(float speed) {
        // The request is logged before clamping, so the log shows the value passed in, not the
        // stored one. Out-of-range values are pinned, not rejected: 10 becomes 8 and 0.05 becomes
        // 0.125.
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setSpeed " + speed);
        if (speed < 0.125) {
            speed = 0.125f;
        }
        if (speed > 8) {
            speed = 8f;
        }
        this.speed = speed;
    }

    /**
     * 提供该轨道的音量，默认100，范围：0 to 200
     *
     * @return 音量，默认为100
     */
    public int getVolume() {
        return volume;
    }

    /**
     * 音频编辑相关：设置该轨道的音量，默认100，范围：0 to 200
     *
     * @param volume 音量，默认为100.
     */
    public void setVolume(int volume) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setVolume " + volume);
        // Same clamp pattern as setSpeed: -5 is stored as 0 and 250 as 200, with the unclamped
        // value in the log.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 200) {
            volume = 200;
        }
        this.volume = volume;
    }

    //倍速(0.125f ~ 8f)
    private float speed = 1.0f;
    //音量(0 ~ 200)
    private int volume = 100;

    public abstract int addEffect(QHVCEditEffect effect);

    public abstract int editEffect(QHVCEditEffect effect);

    public abstract int deleteEffect(QHVCEditEffect effect);

    public abstract long getDuration(boolean real);

    /**
     * Chooses the native call by type. Only the video branch also registers the effect with
     * QHVCEditRender, and it does so before the native add; edit and delete never touch the
     * renderer. A null effect or any other type returns VE_ERR_INPUT_PARAM without reaching native
     * code.
     */
    protected int addEffect(@NonNull QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        if (effect instanceof QHVCEditAudioEffect) {
            return native_add_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            QHVCEditRender.addObject(effect);
            return native_add_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        } else {
            return ErrorCode.VE_ERR_INPUT_PARAM;
        }
    }

    protected int editEffect(@NonNull QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        if (effect instanceof QHVCEditAudioEffect) {
            return native_edit_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            return native_edit_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        } else {
            return ErrorCode.VE_ERR_INPUT_PARAM;
        }
    }

    protected int deleteEffect(@NonNull QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        if (effect instanceof QHVCEditAudioEffect) {
            return native_delete_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            return native_delete_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        } else {
            return ErrorCode.VE_ERR_INPUT_PARAM;
        }
    }

    //特效对象与所属时间线的封装类
    static class TimeLineInfo {
        QHVCEditObject object;
        QHVCEditTimeLine timeLine;
    }

    private List<TimeLineInfo> mTimeLineInfoList = new ArrayList<>();
}
