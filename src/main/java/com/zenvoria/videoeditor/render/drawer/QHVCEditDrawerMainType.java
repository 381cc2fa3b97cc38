/*
 * Integer codes for the five top-level drawer categories: paster, changer, mixer, motion and
 * connecter.
 */
package com.zenvoria.videoeditor.render.drawer;

public class QHVCEditDrawerMainType {
    public static final int Paster = 0;
    public static final int Changer = 1;
    public static final int Mixer = 2;
    public static final int Motion = 3;
    public static final int Connecter = 4;
}
