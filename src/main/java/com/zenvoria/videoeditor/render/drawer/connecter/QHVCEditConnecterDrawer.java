/*
 * Abstract base for drawers that render one frame from a source texture and a destination texture
 * at a microsecond position.
 */
package com.zenvoria.videoeditor.render.drawer.connecter;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

public abstract class QHVCEditConnecterDrawer extends QHVCEditDrawerBase{
	public QHVCEditConnecterDrawer(){
	}
	
	/**
	 * The transfer subclass computes its progress from surPosUs and its start and end times.
	 */
	public abstract void draw(int fromtexture, int totexture, float surfaceWidth,float surfaceHeight, long surPosUs);
}
