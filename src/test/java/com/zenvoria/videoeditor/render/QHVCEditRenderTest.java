/*
 * Tests that seeking a 64 by 48 preview over two one-second clips draws effects, transitions and
 * shaders with the expected values. Setup builds one video track holding the two clips and gives
 * the player its preview surface before any seek. Each draw test attaches objects, seeks the
 * player, and then reads QHVCEditRender's static drawer cache through drawerOf. Shader state is
 * read from private fields through field, which walks up the class chain. The output-surface test
 * drives its own GL thread instead of the player, and await polls that thread's fields until the
 * expected draw count appears.
 */
package com.zenvoria.videoeditor.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.qihoo.render.QHVCBaseShader;
import com.zenvoria.videoeditor.motionpath.QHVCEditEasingType;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerFactory;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.SurfaceTextureEGLSurface;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditVignetteShader;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.*;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect.QHVCEditShakeEffectItem;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect.QHVCEditShakeEffectType;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Effects and transitions drawn at a preview seek. GL draws nothing here, so what proves a draw is
 * the drawer QHVCEditRender cached for the object, the GL programs its shaders built, and the
 * values its shader holds.
 */
@RunWith(RobolectricTestRunner.class)
public class QHVCEditRenderTest {
    private QHVCEditTimeLine timeLine;
    private QHVCEditSequenceTrack track;
    /**
     * The first clip, covering 0 to 1000 ms on the track; effects owned by a clip are attached to
     * this one.
     */
    private QHVCEditSequenceClip clip;
    private QHVCEditPlayer player;

    @Before
    public void twoClipsInPreview() {
        String path = getClass().getResource("/small.mp4").getPath();
        timeLine = new QHVCEditTimeLine();
        track = new QHVCEditSequenceTrack(timeLine, QHVCEditTrack.Type.Video);
        timeLine.addTrack(track);
        clip = new QHVCEditSequenceClip(track, path, 0, 1000);
        track.addClip(clip);
        // A second copy of the same range takes the track to 2000 ms and gives transitions at clip
        // index 0 a cut at 1000 ms to span.
        track.addClip(new QHVCEditSequenceClip(track, path, 0, 1000));
        player = new QHVCEditPlayer(timeLine);
        player.init();
        // The preview surface and size are set before any seek so that every seek has a target to
        // draw into.
        player.setPreview(new Surface(new SurfaceTexture(0)), 64, 48);
        player.setPreviewSize(64, 48);
    }

    @After
    public void release() {
        player.release();
        timeLine.release();
    }

    @Test
    public void eachEffectIsDrawnAtASeekInItsRangeByTheFactoryDrawerOfItsType() throws Exception {
        QHVCEditVideoBlendEffect blend = new QHVCEditVideoBlendEffect(clip);
        // Blend and transfer are also given the first clip's id as their object id before they are
        // attached.
        blend.setObjectId(clip.getId());
        QHVCEditVideoTransferEffect transfer = new QHVCEditVideoTransferEffect(track);
        transfer.setObjectId(clip.getId());
        QHVCEditTikTokEffect tikTok = new QHVCEditTikTokEffect(timeLine);
        tikTok.setType(1);
        QHVCEditQualityEffect quality = new QHVCEditQualityEffect(clip);
        quality.setType(1, null, null);
        QHVCDynamicSubtitleEffect subtitle = new QHVCDynamicSubtitleEffect(track);
        subtitle.setASSPath("renderTest.ass");
        // effects[i] is attached to owners[i], which is always the same object the effect was
        // constructed with, so each of timeline, track and clip owns some effects.
        QHVCEditVideoEffect[] effects = {new QHVCEditVideoImageEffect(timeLine),
                new QHVCEditVideoFilterEffect(track), new QHVCEditVideoReplaceColorEffect(clip), blend,
                transfer, new QHVCEditVideoMonochromeEffect(clip), tikTok, new QHVCKenburnskEffect(track),
                quality, new QHVCEditDelogoEffect(timeLine), subtitle, new QHVCEditMosaicEffect(clip),
                new QHVCEditWiggleEffect(timeLine), new QHVCEditShakeEffect(track)};
        QHVCEditFrameBase[] owners = {timeLine, track, clip, clip, track, clip, timeLine, track, clip,
                timeLine, track, clip, timeLine, track};
        for (int i = 0; i < effects.length; i++) {
            // Effect i spans i*100 to i*100+50 ms, for example 300 to 350 for i = 3, and the seek
            // below lands at 325. No two spans overlap, so each seek is inside exactly one effect,
            // and the last span ends at 1350, inside the 2000 ms track.
            effects[i].setStartTime(i * 100);
            effects[i].setEndTime(i * 100 + 50);
            assertEquals(0, owners[i].addEffect(effects[i]));
        }
        for (int i = 0; i < effects.length; i++) {
            // Program ids are probed before and after the seek; a gap of more than one means the
            // seek's draw built at least one GL program between the two probes.
            int programs = GLES20.glCreateProgram();
            player.seek(i * 100 + 25);
            String kind = effects[i].getClass().getSimpleName();
            assertTrue(kind, GLES20.glCreateProgram() > programs + 1);
            // The cached drawer must have the class the factory creates for the effect's drawer
            // type.
            assertSame(kind, QHVCEditDrawerFactory.createDrawerByType(effects[i].getDrawerType()).getClass(),
                    drawerOf(effects[i]).getClass());
        }
    }

    @Test
    public void shakeReplaceColourAndMosaicDrawWithTheirEffectsParameters() throws Exception {
        QHVCEditShakeEffect shake = new QHVCEditShakeEffect(timeLine);
        shake.setAnchorX(0.25f);
        shake.setAnchorY(0.75f);
        // Items are grouped in an outer list. OffsetX runs from 0 to 0.4 over 0 to 400 ms and
        // Radian from 0 to 3 over 600 to 1000 ms. In a separate group, ScaleY runs from 1 to 3
        // over 0 to 1000 ms. All three use linear easing.
        shake.setShakeItems(Arrays.asList(
                Arrays.asList(item(QHVCEditShakeEffectType.OffsetX, 0, 400, 0, 0.4f),
                        item(QHVCEditShakeEffectType.Radian, 600, 1000, 0, 3)),
                Arrays.asList(item(QHVCEditShakeEffectType.ScaleY, 0, 1000, 1, 3))));
        QHVCEditVideoReplaceColorEffect replace = new QHVCEditVideoReplaceColorEffect(track);
        replace.setReplaceColor(1, 0, 0.5f, 1);
        replace.setThreshold(0.3f);
        replace.setQuality(1);
        QHVCEditMosaicEffect mosaic = new QHVCEditMosaicEffect(clip);
        mosaic.setRegion(0.1f, 0.2f, 0.3f, 0.4f);
        // All three effects span 200 to 1200 ms, so the single seek to 300 is inside each of them.
        for (QHVCEditVideoEffect effect : new QHVCEditVideoEffect[]{shake, replace, mosaic}) {
            effect.setStartTime(200);
            effect.setEndTime(1200);
        }
        timeLine.addEffect(shake);
        track.addEffect(replace);
        clip.addEffect(mosaic);

        // The seek is 100 ms into the effects. OffsetX gives 0.4 * 100 / 400 = 0.1 and ScaleY
        // gives 1 + 2 * 100 / 1000 = 1.2. Radian has not started at 100 ms, so rotation stays 0,
        // which shows item times count from the effect's start.
        player.seek(300);
        Object shaker = field(drawerOf(shake), "currentShader");
        assertArrayEquals(new float[]{0.1f, 0}, (float[]) field(shaker, "mOffset"), 1e-5f);
        assertArrayEquals(new float[]{1, 1.2f}, (float[]) field(shaker, "mScale"), 1e-5f);
        assertEquals(0, (float) field(shaker, "mRotate"), 0);
        // The anchor reaches the shader exactly as it was set, so no tolerance is allowed.
        assertArrayEquals(new float[]{0.25f, 0.75f}, (float[]) field(shaker, "mAnchor"), 0);
        Object replacer = field(drawerOf(replace), "currentShader");
        assertArrayEquals(new float[]{1, 0, 0.5f, 1}, (float[]) field(replacer, "color"), 0);
        assertEquals(0.3f, (float) field(replacer, "threshold"), 0);
        assertEquals(1, field(replacer, "quality"));
        Object pixelator = field(drawerOf(mosaic), "currentShader");
        // The shader's width and height are the third and fourth setRegion arguments.
        assertEquals(0.3f, (float) field(pixelator, "width"), 0);
        assertEquals(0.4f, (float) field(pixelator, "height"), 0);
    }

    @Test
    public void everyTransitionTypeIsDrawnInsideItsSpanThroughItsOwnShader() throws Exception {
        Set<Class<?>> shaders = new HashSet<>();
        // Every type from 1 to 69 is added to the same track in turn; each is located by its own
        // instance, so earlier transitions do not confuse the lookup.
        for (int type = 1; type <= 69; type++) {
            QHVCEditVideoTransition transition = new QHVCEditVideoTransition();
            transition.setClipIndex(0);
            transition.setDuration(400);
            transition.setType(type);
            assertEquals(0, track.addVideoTransition(transition));
            // With a 400 ms duration, a progress of 0.25 at 900 ms puts the transition's start at
            // 900 - 100 = 800, which is 200 ms before the 1000 ms cut.
            player.seek(900);
            QHVCEditDrawerBase drawer = drawerOf(transition);
            assertSame(QHVCEditConnectTransferDrawer.class, drawer.getClass());
            QHVCBaseShader shader = (QHVCBaseShader) field(drawer, "currentShader");
            // shaders.add is false for a class already seen, so the assertion requires each type's
            // shader to be created and of a class no earlier type used.
            assertTrue("type " + type, shader.isCreated() && shaders.add(shader.getClass()));
            assertEquals(0.25f, (float) field(shader, "mProgress"), 1e-6f);
        }
    }

    @Test
    public void aReplacedOutputSurfaceShowsTheLastFrameWithoutANewOne() throws Exception {
        SurfaceTextureEGLSurface bridge = new SurfaceTextureEGLSurface();
        bridge.init(new SurfaceTextureEGLSurface.SurfaceTextureListener() {
            public void onFirstFrameAvailable() {}
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {}
            public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {}
        });
        try {
            bridge.setSurface(new Surface(new SurfaceTexture(0)));
            Object glThread = field(bridge, "mGLThread");
            // The first frame is offered only after the GL thread has built its OES shader, so the
            // count below starts from a thread ready to draw.
            await(() -> field(glThread, "baseOESShader") != null);
            // One available frame must give exactly one draw.
            bridge.onFrameAvailable(null);
            await(() -> (long) field(glThread, "mDrawFrameCount") == 1);

            // Paused: no frame follows the new surface.
            bridge.setSurface(new Surface(new SurfaceTexture(0)));
            // With no new frame, the new surface alone must trigger the redraw that takes the
            // count to 2.
            await(() -> (long) field(glThread, "mDrawFrameCount") == 2);

            // Set to null and replaced before the GL thread wakes.
            synchronized (field(bridge, "mGLThreadManager")) {
                // Holding the manager's lock keeps the GL thread from acting on the null surface
                // before the replacement arrives.
                bridge.setSurface(null);
                bridge.setSurface(new Surface(new SurfaceTexture(0)));
            }
            // The null-then-new pair must still end in exactly one redraw of the last frame.
            await(() -> (long) field(glThread, "mDrawFrameCount") == 3);
        } finally {
            // Releasing in finally stops the GL thread even when an await times out.
            bridge.release();
        }
    }

    @Test
    public void vignetteKeepsItsIntensityFromFrameToFrame() throws Exception {
        QHVCEditVignetteShader vignette = new QHVCEditVignetteShader();
        // The shader is created before its intensity is set and before any draw.
        vignette.createShader();
        vignette.setIntensity(0.5f);
        for (int frame = 0; frame < 3; frame++) {
            // Three draws in a row must leave the intensity where it was set, not reset or changed
            // by drawing.
            vignette.onDraw(1, 0, 0, 64, 48, 0);
        }
        assertEquals(0.5f, (float) field(vignette, "mIntensity"), 0);
    }

    private interface Condition {
        /**
         * holds may throw because the conditions read private fields reflectively.
         */
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for the GL thread to bring the condition about. */
    private static void await(Condition condition) throws Exception {
        // The condition is rechecked every 5 ms, and the assertion fails the test once the
        // deadline passes with the condition still false.
        for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Builds one linearly eased shake item that moves from the from value to the to value between
     * start and end.
     */
    private static QHVCEditShakeEffectItem item(int shakeType, long start, long end, float from, float to) {
        QHVCEditShakeEffectItem item = new QHVCEditShakeEffectItem();
        item.shakeType = shakeType;
        item.curveType = QHVCEditEasingType.Linear;
        item.startTime = start;
        item.endTime = end;
        item.startValue = from;
        item.endValue = to;
        return item;
    }

    /** The drawer QHVCEditRender made for the object at a draw, from its per-thread cache. */
    @SuppressWarnings("unchecked")
    private static QHVCEditDrawerBase drawerOf(QHVCEditObject object) throws Exception {
        // The outer map's values are per-thread maps keyed by object id, and each is searched in
        // turn.
        for (Map<Long, QHVCEditDrawerBase> drawers :
                ((Map<Long, Map<Long, QHVCEditDrawerBase>>) field(null, "sDrawers")).values()) {
            QHVCEditDrawerBase drawer = drawers.get(object.getId());
            // A drawer cached under the id counts only if it was made for this very instance.
            if (drawer != null && drawer.getQHVCEditObject() == object) {
                return drawer;
            }
        }
        // No thread's cache held a drawer for the object, so it was never drawn.
        throw new AssertionError("not drawn: " + object);
    }

    /** A private field of the object's class or a superclass (a null object: QHVCEditRender). */
    private static Object field(Object object, String name) throws Exception {
        // Starts at the object's runtime class, or at QHVCEditRender when the object is null, in
        // which case f.get(null) reads a static field.
        for (Class<?> c = object == null ? QHVCEditRender.class : object.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // Once a class with no superclass still lacks the field, the lookup gives up and
                // rethrows.
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
