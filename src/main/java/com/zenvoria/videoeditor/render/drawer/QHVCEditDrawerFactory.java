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
    public static QHVCEditDrawerBase createDrawerByType(int drawerType) {
        // Any type outside 1 to 15, including 0, yields null.
        QHVCEditDrawerBase drawer = null;
        switch (drawerType) {
            // Case labels follow QHVCEditDrawerType, not the main type, so 4, 5 and 6 are mixer,
            // motion and connecter drawers among the changers; adding a type means updating both
            // classes.
            case 1:
                drawer = new QHVCEditImageDrawer();
                break;
            case 2:
                drawer = new QHVCEditFilterDrawer();
                break;
            case 3:
                drawer = new QHVCEditReplaceColorDrawer();
                break;
            case 4:
                drawer = new QHVCEditBlendDrawer();
                break;
            case 5:
                drawer = new QHVCEditTransferDrawer();
                break;
            case 6:
                drawer = new QHVCEditConnectTransferDrawer();
                break;
            case 7:
                drawer = new QHVCEditMonochromeDrawer();
                break;
            case 8:
                drawer = new QHVCEditTikTokDrawer();
                break;
            case 9:
                drawer = new QHVCEditKenburnsDrawer();
                break;
            case 10:
                drawer = new QHVCEditQualityDrawer();
                break;
            case 11:
                drawer = new QHVCEditDelogDrawer();
                break;
            case 12:
                drawer = new QHVCDynamicSubtitleDrawer();
                break;
            case 13:
                drawer = new QHVCEditMosaicDrawer();
                break;
            case 14:
                drawer = new QHVCEditWiggleDrawer();
                break;
            case 15:
                drawer = new QHVCEditShakeDrawer();
                break;
        }

        return drawer;
    }
}
