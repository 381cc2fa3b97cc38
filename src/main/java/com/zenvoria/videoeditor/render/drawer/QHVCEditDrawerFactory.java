/*
 * Turns a numeric drawer type into a newly constructed drawer, or null when no case matches.
 * QHVCEditRender.getDrawerById calls it only when the current thread has no drawer cached for an
 * object id, then binds the object and caches the result. So the type passed on that first call
 * fixes the drawer for that id on that thread. The render methods then cast the drawer to the
 * changer, paster, connecter, motion or mixer class they expect.
 */
package com.zenvoria.videoeditor.render.drawer;

import com.zenvoria.videoeditor.render.drawer.changer.QHVCDynamicSubtitleDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditDelogDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditFilterDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditKenburnsDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditMonochromeDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditMosaicDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditQualityDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditReplaceColorDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditShakeDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditTikTokDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditWiggleDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.drawer.mixer.QHVCEditBlendDrawer;
import com.zenvoria.videoeditor.render.drawer.motion.QHVCEditTransferDrawer;
import com.zenvoria.videoeditor.render.drawer.paster.QHVCEditImageDrawer;

/**
 * Maps QHVCEditDrawerType values to drawers; every call returns a new instance.
 */
public class QHVCEditDrawerFactory {
    /**
     * The new drawer has no object or timing set: the caller does setObject, and each render call
     * sets start and end times before drawing.
     */
    public static QHVCEditDrawerBase createDrawerByType(int drawerType) {
        // Any type outside 1 to 15, including 0, yields null.
        QHVCEditDrawerBase drawer = null;
        switch (drawerType) {
            // Case labels follow QHVCEditDrawerType, not the main type, so 4, 5 and 6 are mixer,
            // motion and connecter drawers among the changers; adding a type means updating both
            // classes.
            case QHVCEditDrawerType.ImageDrawer:
                drawer = new QHVCEditImageDrawer();
                break;
            case QHVCEditDrawerType.FilterDrawer:
                drawer = new QHVCEditFilterDrawer();
                break;
            case QHVCEditDrawerType.ReplaceColorDrawer:
                drawer = new QHVCEditReplaceColorDrawer();
                break;
            // Comes from the mixer package; the mixer render methods cast their drawer to
            // QHVCEditMixerDrawer, so the type code sent with them must name a drawer that cast
            // accepts.
            case QHVCEditDrawerType.BlendDrawer:
                drawer = new QHVCEditBlendDrawer();
                break;
            case QHVCEditDrawerType.TransferDrawer:
                drawer = new QHVCEditTransferDrawer();
                break;
            case QHVCEditDrawerType.ConnectTransferDrawer:
                drawer = new QHVCEditConnectTransferDrawer();
                break;
            case QHVCEditDrawerType.MonochromeDrawer:
                drawer = new QHVCEditMonochromeDrawer();
                break;
            case QHVCEditDrawerType.TikTokDrawer:
                drawer = new QHVCEditTikTokDrawer();
                break;
            case QHVCEditDrawerType.KenburnsDrawer:
                drawer = new QHVCEditKenburnsDrawer();
                break;
            case QHVCEditDrawerType.QualityDrawer:
                drawer = new QHVCEditQualityDrawer();
                break;
            case QHVCEditDrawerType.DelogDrawer:
                drawer = new QHVCEditDelogDrawer();
                break;
            // A new instance here still shares shaders with every other subtitle drawer through
            // that class's static map, keyed by font path followed by ASS path.
            case QHVCEditDrawerType.DynamicSubtitleDrawer:
                drawer = new QHVCDynamicSubtitleDrawer();
                break;
            // Construction builds no shader; the mosaic shader is made on the first draw and made
            // again after clearCache nulls it.
            case QHVCEditDrawerType.MosaicDrawer:
                drawer = new QHVCEditMosaicDrawer();
                break;
            case QHVCEditDrawerType.WiggleDrawer:
                drawer = new QHVCEditWiggleDrawer();
                break;
            case QHVCEditDrawerType.ShakeDrawer:
                drawer = new QHVCEditShakeDrawer();
                break;
        }

        return drawer;
    }
}
