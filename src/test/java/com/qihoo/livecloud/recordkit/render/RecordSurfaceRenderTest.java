/*
 * Drives the record preview renderer by calling its GL callbacks straight from the test thread,
 * with null GL objects. The calls run in the order a GL thread would make them: surface created,
 * surface changed, camera size, draw frame. Results are read back through reflection, the snapshot
 * callback, or the shared encoder's recording state. The last test skips the renderer and works on
 * the encoder core alone. It blocks a data callback partway through a drain to show that release()
 * waits for that delivery to end.
 */
package com.qihoo.livecloud.recordkit.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.google.common.util.concurrent.Uninterruptibles;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The record preview's renderer, driven as the GL thread drives it, and the encoder core behind it.
 * Nothing is drawn here, so sizes are read from what the renderer sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSurfaceRenderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same encoder is handed to the renderer below, so the tests can read its recording state
     * right after driving frames.
     */
    private final RecordTextureEncoder encoder = new RecordTextureEncoder(context, 1);
    /**
     * The callbacks are left empty because no test here checks them.
     */
    private final RecordSurfaceRender render = new RecordSurfaceRender(new RecordSurfaceRender.RendererCallback() {
        public void onSurfaceCreated(SurfaceTexture texture) { }
        public void onSurfaceChanged(SurfaceTexture texture) { }
    }, context, 0, 0, encoder);

    @After
    public void release() {
        // Runs after every test, including one that fails partway, so renderer and encoder state
        // never carries into the next test.
        render.release();
        encoder.stopRecording();
    }

    @Test
    public void cameraSizeAfterTheSurfaceAndSnapshotsAfterAResizeFitTheirSizes() throws Exception {
        // Snapshots are saved through savePicThreadPool, so the callback may add from another
        // thread while the test thread reads; a copy-on-write list keeps those reads consistent.
        List<int[]> snapshots = new CopyOnWriteArrayList<>();
        render.setOutputImageDataCallBack((bytes, width, height, channel) ->
                snapshots.add(new int[]{bytes.length, width, height}));
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 90, 160);
        // The camera size is 720x1280, different from the 90x160 surface, so the asserts below can
        // tell the two sizes apart.
        render.setCameraPreviewSize(720, 1280, false, 90);
        render.setNeedCapture();
        render.onDrawFrame(null);
        // mGLRender is private, so it is read by reflection; its width and height follow the
        // camera size, not the surface.
        STGLRender preview = ReflectionHelpers.getField(render, "mGLRender");
        assertEquals(720, (int) ReflectionHelpers.getField(preview, "width"));
        assertEquals(1280, (int) ReflectionHelpers.getField(preview, "height"));

        render.onSurfaceChanged(null, 180, 320);
        // Clearing the last capture time lets the second capture go through at once, which the
        // two-snapshot assert depends on.
        render.savePicTimeStamp = 0;
        render.setNeedCapture();
        render.onDrawFrame(null);
        // Shutting down and then waiting for termination makes sure both queued saves have
        // finished before the snapshots are counted.
        render.savePicThreadPool.shutdown();
        assertTrue(render.savePicThreadPool.awaitTermination(20, TimeUnit.SECONDS));
        assertEquals(2, snapshots.size());
        // The second snapshot follows the resized 180x320 surface at 4 bytes per pixel, so 180 *
        // 320 * 4 = 230400 bytes, not the 720x1280 camera size.
        assertArrayEquals(new int[]{180 * 320 * 4, 180, 320}, snapshots.get(1));
    }

    @Test
    public void stoppedRecordingIsNotStartedAgainByTheNextFrame() {
        render.onSurfaceCreated(null, null);
        // Here the camera size is set before the surface change, the reverse of the first test, so
        // both orders get covered.
        render.setCameraPreviewSize(720, 1280, false, 90);
        render.onSurfaceChanged(null, 90, 160);
        // startEncode alone does not start recording; the next drawn frame is what starts the
        // encoder, as the following assert shows.
        render.startEncode();
        render.onDrawFrame(null);
        assertTrue(encoder.isRecording());

        // Recording is stopped on both the renderer and the encoder; the frame drawn after that
        // must not start the encoder again.
        render.stopRecording();
        encoder.stopRecording();
        render.onDrawFrame(null);
        assertFalse(encoder.isRecording());
    }

    @Test
    public void releaseWaitsForTheDrainThatIsDeliveringData() throws Exception {
        RecordTextureEncoderCore core = new RecordTextureEncoderCore(64, 48, 100000, 30, 1, null, 0, 0);
        // delivering signals that the callback has been entered, and delivered holds it there
        // until the test lets it go.
        CountDownLatch delivering = new CountDownLatch(1);
        CountDownLatch delivered = new CountDownLatch(1);
        core.setVideoDataCallback(new QHVCVideoDataCallBack() {
            public void onRawData(byte[] data, int width, int height) { }
            public void onPostData(SurfaceTexture texture) { }
            public void onEncodeData(byte[] data, int size, long pts, int flag) {
                delivering.countDown();
                // The wait ignores interrupts, so only delivered.countDown() can end it.
                Uninterruptibles.awaitUninterruptibly(delivered);
            }
            public void onYUVonPostData(byte[] y, int ys, byte[] u, int us, byte[] v, int vs, long ts, int fps) { }
        });
        // Queues 16 bytes of input so the codec has output for the drain to hand to onEncodeData.
        core.mEncoder.queueInputBuffer(core.mEncoder.dequeueInputBuffer(0), 0, 16, 0, 0);
        // This call returns while the callback is still blocked. Delivery must therefore run on
        // another thread, or the test thread would hang here waiting on delivered.
        core.drainEncoder(false);
        assertTrue(delivering.await(20, TimeUnit.SECONDS));

        // release() runs on its own thread so the test can see whether it blocks while the
        // callback is still inside the drain.
        Thread releasing = new Thread(core::release);
        releasing.start();
        releasing.join(500);
        // Still alive after 500 ms means release() is waiting for the drain and has not stopped
        // the codec under it.
        boolean waited = releasing.isAlive();
        // Letting the callback return must let release() finish; the unbounded join hangs
        // otherwise.
        delivered.countDown();
        releasing.join();
        assertTrue("release() stopped the codec while a drain was using it", waited);
    }
}
