/*
 * Tests the GIF, WebM and reverse producers when opening the encoder fails. Each producer accepts
 * its setup call with 0 and then reports VE_ERR_OPEN_ENCODER_FAILED, either through its callback
 * or as the return code of later calls. No output file must ever appear. Each producer is always
 * shut down through its own cancel and release, stop and free, or free sequence before any result
 * is checked.
 */
package com.zenvoria.videoeditor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.zenvoria.videoeditor.code.ErrorCode;
import com.zenvoria.videoeditor.code.ProcessCode;
import com.zenvoria.videoeditor.tools.gif.QHVCEditGifProducer;
import com.zenvoria.videoeditor.tools.gif.QHVCEditGifProducerConfig;
import com.zenvoria.videoeditor.tools.gif.QHVCEditGifProducerStatus;
import com.zenvoria.videoeditor.tools.reverse.QHVCEditReverseProducer;
import com.zenvoria.videoeditor.tools.webm.QHVCEditWebmProducer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The native stand-in encodes nothing: each producer reports that through its error path. */
@RunWith(RobolectricTestRunner.class)
public class QHVCEditProducersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String video() throws Exception {
        return new File(getClass().getResource("/small.mp4").toURI()).getPath();
    }

    /**
     * The GIF is set up as 32 by 24 at 5 fps over 0 to 500 ms. The statuses list is returned after
     * cancel and release, so it holds every status the callback delivered by then.
     */
    private List<QHVCEditGifProducerStatus> makeGif(String input, File output) {
        List<QHVCEditGifProducerStatus> statuses = new ArrayList<>();
        QHVCEditGifProducerConfig config = new QHVCEditGifProducerConfig(input, output.getPath());
        config.setOutputWidth(32);
        config.setOutputHeight(24);
        config.setOutputFps(5);
        config.setStartTime(0);
        config.setEndTime(500);
        config.setCallback(statuses::add);
        QHVCEditGifProducer producer = new QHVCEditGifProducer();
        assertEquals(0, producer.create(config));
        producer.cancel();
        producer.release();
        return statuses;
    }

    private List<Integer> reverse(String input, File output) {
        List<Integer> errors = new ArrayList<>();
        QHVCEditReverseProducer producer = new QHVCEditReverseProducer();
        assertEquals(0, producer.start(input, output.getPath(), 0, 500,
                new QHVCEditReverseProducer.QHVCEditReverseProducerCallback() {
                    // Progress, interrupt and complete each add a marker no error code uses, so
                    // any of them firing breaks the single-error expectation.
                    public void onProducerProgress(float progress) { errors.add(Integer.MIN_VALUE); }
                    public void onProducerError(int type) { errors.add(type); }
                    public void onProducerInterrupt() { errors.add(Integer.MIN_VALUE); }
                    public void onProducerComplete() { errors.add(Integer.MIN_VALUE); }
                }));
        // The producer is stopped and freed before its callbacks are checked.
        producer.stop();
        producer.free();
        return errors;
    }

    @Test
    public void gifProducerReportsAnErrorStatusToItsCallback() throws Exception {
        File gif = new File(tmp.getRoot(), "out.gif");
        List<QHVCEditGifProducerStatus> statuses = makeGif(video(), gif);

        assertEquals(1, statuses.size());
        QHVCEditGifProducerStatus status = statuses.get(0);
        // The error status still carries a non-zero handle and zero progress.
        assertNotEquals(0, status.getHandle());
        assertEquals(ProcessCode.VE_EDIT_ERR, status.getStatus());
        assertEquals(0f, status.getProgress(), 0f);
        assertEquals(ErrorCode.VE_ERR_OPEN_ENCODER_FAILED, status.getErr_no());
        assertFalse(gif.exists());
    }

    @Test
    public void webmProducerRefusesFramesWithErrorCodes() {
        File webm = new File(tmp.getRoot(), "out.webm");
        QHVCEditWebmProducer.QHVCEditWebmProducerConfig config = new QHVCEditWebmProducer.QHVCEditWebmProducerConfig(webm.getPath());
        config.setOutputWidth(4);
        config.setOutputHeight(2);
        QHVCEditWebmProducer.QHVCEditWebmProducerFrame frame = new QHVCEditWebmProducer.QHVCEditWebmProducerFrame();
        // The buffer holds 4 bytes for each of the 4 by 2 pixels, 32 bytes in all, matching the
        // configured output size.
        frame.data = ByteBuffer.allocateDirect(4 * 2 * 4);
        frame.width = 4;
        frame.height = 2;

        QHVCEditWebmProducer producer = new QHVCEditWebmProducer();
        assertEquals(0, producer.create(config));
        // create accepts the config; the encoder failure first shows at start.
        assertEquals(ErrorCode.VE_ERR_OPEN_ENCODER_FAILED, producer.start());
        assertEquals(ErrorCode.VE_ERR_OPEN_ENCODER_FAILED, producer.sendFrame(frame));
        // A null frame is refused as a bad input parameter, not with the encoder error that a
        // valid frame gets.
        assertEquals(ErrorCode.VE_ERR_INPUT_PARAM, producer.sendFrame(null));
        assertEquals(ErrorCode.VE_ERR_OPEN_ENCODER_FAILED, producer.stop());
        producer.free();
        assertFalse(webm.exists());
    }

    @Test
    public void reverseProducerReportsAnErrorToItsCallback() throws Exception {
        File out = new File(tmp.getRoot(), "reversed.mp4");
        // Exactly one callback arrives, and it is the encoder error.
        assertEquals(Collections.singletonList(ErrorCode.VE_ERR_OPEN_ENCODER_FAILED), reverse(video(), out));
        assertFalse(out.exists());
    }
}
