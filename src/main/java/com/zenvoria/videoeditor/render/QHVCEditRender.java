/*
 * Wraps a native renderer handle and keeps process-wide registries that map edit objects and their
 * drawers by id. The constructor creates the native renderer, and each instance method passes that
 * handle to a matching native call; release() then zeroes it. The static side holds two maps
 * shared by every instance: edit objects by id, and drawers cached first by native thread id and
 * then by object id. The private static render helpers fetch or lazily create a drawer through
 * getDrawerById, copy the start and end time into it, then let it draw with the given textures,
 * size and timestamp.
 */
package com.zenvoria.videoeditor.render;

import android.view.Surface;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerFactory;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditChangerDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnecterDrawer;
import com.zenvoria.videoeditor.render.drawer.mixer.QHVCEditMixerDrawer;
import com.zenvoria.videoeditor.render.drawer.motion.QHVCEditMotionDrawer;
import com.zenvoria.videoeditor.render.drawer.paster.QHVCEditPasterDrawer;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

import java.util.HashMap;
import java.util.Iterator;

public class QHVCEditRender {
    private static final String TAG = "QHVCEditRender";
    /**
     * Native renderer handle from create_render; it is 0 before creation and again after
     * release().
     */
    private long handle;

    public QHVCEditRender() {
        this.handle = 0L;
        this.handle = create_render();
    }

    public void init() {
        // Uses a render scale of 1.0 when none is given.
        this.init(1.0F);
    }

    public void init(float renderScale) {
        init(this.handle, renderScale);
    }

    public void setSurface(Surface surface, int type) {
        set_surface(this.handle, surface, type);
    }

    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
        set_surface_size(this.handle, surfaceWidth, surfaceHeight);
    }

    public void releaseSurface() {
        release_surface(this.handle);
    }

    public void release() {
        release(this.handle);
        // Cleared after the native release, so getNativeHandle() then returns 0 and any later call
        // passes 0 to native code.
        this.handle = 0L;
    }

    public long getNativeHandle() {
        return this.handle;
    }

    public static void addObject(QHVCEditObject object) {
        // The first object registered for an id is kept; a later object with the same id is
        // ignored rather than replacing it.
        if (sObjects.containsKey(object.getId())) {
            return;
        }
        sObjects.put(object.getId(), object);
    }

    public static QHVCEditObject getObjectById(long id) {
        // Returns null for an id that was never registered.
        return sObjects.get(id);
    }


    // Drawers are cached per native thread id, then per object id.
    private static synchronized QHVCEditDrawerBase getDrawerById(long id, int drawType) {
        synchronized (sDrawers) {
            // Keying by native thread id gives each rendering thread its own drawer instances; for
            // example, threads 100 and 200 asking for id 7 get two separate drawers.
            long threadId = gettid();
            HashMap<Long, QHVCEditDrawerBase> objMap = sDrawers.get(threadId);
            if (objMap == null) {
                objMap = new HashMap();
                sDrawers.put(threadId, objMap);
                QHVCEditLogger.i(TAG, "getDrawerById create map threadId:" + threadId);
            }
            QHVCEditDrawerBase drawer = objMap.get(id);
            if (drawer == null) {
                // drawType matters only here, on first creation; later calls for the same id on
                // the same thread return the cached drawer whatever drawType they pass.
                drawer = QHVCEditDrawerFactory.createDrawerByType(drawType);
                // Binds the drawer to the object registered for this id, which is null if
                // addObject was never called with it.
                drawer.setObject(sObjects.get(id));
                objMap.put(id, drawer);
                QHVCEditLogger.i(TAG, "getDrawerById createDrawerByType threadId:" + threadId + " drawType:" + drawType + " id:" + id);
            }
            return drawer;
        }
    }

    protected static void clearDrawers() {
        synchronized (sDrawers) {
            // Only the calling thread's drawers are cleared; other threads' maps are untouched.
            long threadId = gettid();
            HashMap<Long, QHVCEditDrawerBase> objMap = sDrawers.get(threadId);
            QHVCEditLogger.i(TAG, "clearDrawers threadId:" + threadId);
            if (objMap != null) {
                Iterator<QHVCEditDrawerBase> it = objMap.values().iterator();
                while (it.hasNext()) {
                    QHVCEditDrawerBase drawer = it.next();
                    // Each drawer is cleared but stays in the map, so later lookups on this thread
                    // reuse the same instances.
                    drawer.clear();
                }
            }
        }
    }

    private static void renderChangerDrawerObject(long id, int drawType, int dstFboId, int srcTextureId, float width, float height, long timestamp, long startTime, long endTime) {
        QHVCEditChangerDrawer drawer = (QHVCEditChangerDrawer) getDrawerById(id, drawType);
        if (drawer != null) {
            // Start and end time are set before draw so the drawer uses this call's time window.
            drawer.setStartTime(startTime);
            drawer.setEndTime(endTime);
            drawer.draw(dstFboId, srcTextureId, width, height, timestamp);
        }

    }

    private static void renderPasterDrawerObjects(long id, int drawType, float width, float height, long timestamp, long startTime, long endTime) {
        QHVCEditPasterDrawer drawer = (QHVCEditPasterDrawer) getDrawerById(id, drawType);
        if (drawer != null) {
            drawer.setStartTime(startTime);
            drawer.setEndTime(endTime);
            // The paster texture is picked for the current timestamp and drawn with a fixed 1.0 as
            // the fourth argument; no destination framebuffer is passed here.
            int texture = drawer.getPasterTexture(timestamp);
            drawer.draw(texture, width, height, 1.0F, timestamp);
        }

    }

    private static void renderConnecterDrawerObject(long id, int drawType, int srcTextureId1, int srcTextureId2, float width, float height, long timestamp, long startTime, long endTime) {
        QHVCEditConnecterDrawer drawer = (QHVCEditConnecterDrawer) getDrawerById(id, drawType);
        if (drawer != null) {
            drawer.setStartTime(startTime);
            drawer.setEndTime(endTime);
            drawer.draw(srcTextureId1, srcTextureId2, width, height, timestamp);
        }
    }

    private static boolean tryRenderMotionDrawerObject(long id, int drawType, long motionid, int srcTextureId, float width, float height, float x, float y, float w, float h, float angle, boolean isFlip, boolean isMirror, long timestamp, long startTime, long endTime) {
        QHVCEditMotionDrawer drawer = (QHVCEditMotionDrawer) getDrawerById(id, drawType);
        if (drawer != null) {
            // A cached drawer whose motion id differs from the requested one is not drawn and
            // false is returned, so the caller can tell nothing was rendered.
            if (drawer.getMotionId() != motionid) {
                return false;
            }
            drawer.setStartTime(startTime);
            drawer.setEndTime(endTime);
            drawer.draw(srcTextureId, width, height, x, y, w, h, angle, isFlip, isMirror, timestamp);
            return true;
        }
        return false;
    }

    private static boolean hasMixerDrawerObject(long id, int drawType, long mixId) {
        // getDrawerById creates and caches a drawer if none exists yet, so this check has that
        // side effect even when it returns false.
        QHVCEditMixerDrawer drawer = (QHVCEditMixerDrawer) getDrawerById(id, drawType);
        if (drawer != null && drawer.getMixerId() == mixId) {
            return true;
        }
        return false;
    }

    private static void renderMixerDrawerObject(long id, int drawType, int srcTextureId1, int srcTextureId2, float width, float height, long timestamp, long startTime, long endTime) {
        QHVCEditMixerDrawer drawer = (QHVCEditMixerDrawer) getDrawerById(id, drawType);
        if (drawer != null) {
            drawer.setStartTime(startTime);
            drawer.setEndTime(endTime);
            drawer.draw(srcTextureId1, srcTextureId2, width, height, timestamp);
        }
    }

    private native long create_render();

    private native void init(long handle, float renderScale);

    private native void set_surface(long handle, Surface surface, int type);

    private native void release_surface(long handle);

    private native void set_surface_size(long handle, int surfaceWidth, int surfaceHeight);

    private native void release(long handle);

    private static native long gettid();

    /**
     * Shared by all instances and threads; entries are only ever added, never removed.
     */
    private static HashMap<Long, QHVCEditObject> sObjects = new HashMap();
    /**
     * Outer key is the native thread id from gettid, inner key the object id.
     */
    private static HashMap<Long, HashMap<Long, QHVCEditDrawerBase>> sDrawers = new HashMap();

    public interface RenderType {
        int Normal = 0;
        int Recorder = 1;
        int Offscreen = 2;
    }
}
