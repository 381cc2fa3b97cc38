/*
 * Holds the settings of one transition: the clip it belongs to (clipIndex), its duration and an
 * integer type. getAction builds a text line from the fixed drawer type and drawer main type
 * constants plus a render z-order of 1, while toString reports only the type.
 */
package com.zenvoria.videoeditor.timeline.transition;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

import java.util.Locale;

/**
 * 视频转场
 */
public class QHVCEditVideoTransition extends QHVCEditObject
{
    private int clipIndex;
    private long duration;  // 持续时间
    private int type;


    public int getClipIndex()
    {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex)
    {
        this.clipIndex = clipIndex;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    /**
     * Every transition yields the same action text, because all three values are constants;
     * clipIndex, duration and type do not enter it.
     */
    protected String getAction()
    {
        return String.format(Locale.US, "drawerType:%d drawerMainType%d renderZOrder%d", getDrawerType(), getDrawerMainType(), 1);
    }

    @Override
    public String toString()
    {
        return String.format(Locale.US, "type:%d", type);
    }

    private int getDrawerMainType()
    {
        return QHVCEditDrawerMainType.Connecter;
    }

    public int getDrawerType()
    {
        return QHVCEditDrawerType.ConnectTransferDrawer;
    }
    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
