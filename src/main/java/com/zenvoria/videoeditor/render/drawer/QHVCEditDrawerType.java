/*
 * Integer type codes for individual drawers, grouped under the category each belongs to. Each
 * number from 1 to 15 is used exactly once, but the groups are not contiguous: changer codes are
 * 2, 3 and 7 to 15, while 4, 5 and 6 go to mixer, motion and connecter.
 */
package com.zenvoria.videoeditor.render.drawer;

public class QHVCEditDrawerType {
    // paster
    public static final int ImageDrawer = 1;

    // changer
    public static final int FilterDrawer = 2;
    public static final int ReplaceColorDrawer = 3;
    /**
     * Changer codes resume at 7 because 4 to 6 are taken by the other categories.
     */
    public static final int MonochromeDrawer = 7;
    public static final int TikTokDrawer = 8;
    public static final int KenburnsDrawer = 9;
    public static final int QualityDrawer = 10;
    public static final int DelogDrawer = 11;
    public static final int DynamicSubtitleDrawer = 12;
    public static final int MosaicDrawer = 13;
    public static final int WiggleDrawer = 14;
    public static final int ShakeDrawer = 15;

    // mixer
    public static final int BlendDrawer = 4;

    // motion
    public static final int TransferDrawer = 5;

    // connecter
    public static final int ConnectTransferDrawer = 6;
}
