/*
 * Covers the editor's log filtering and the log callback, then how the hardware codec flags
 * combine a cloud config, a device setting and the app's own choice. Java messages reach the log
 * under the caller's tag with a "[VE_LOG] " prefix. The native error from opening a missing file
 * appears under "QHVCEdit/VE_LOG" without that prefix. A callback, once set, takes every message
 * at any level in place of the log.
 */
package com.zenvoria.videoeditor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditConfigTest {

    private static final String TAG = "QHVCEditConfigTest";

    // Logger, cloud and device settings are static and outlive a test.
    @After
    public void restoreDefaults() {
        QHVCEditLogger.setLoggerCallback(null);
        QHVCEditLogger.setLogLevel(2);
        // A null config clears the cloud settings, so the next test starts with only the app's
        // choice in effect.
        CloudControlManager.getInstance().setConfigJson(null);
        GPWebrtcSettings.getInstance().setEnableEditHwDecH264(1);
        QHVCEditConfig.getInstance().setEnableProcesserHardWareEncode(true);
    }

    /**
     * Gathers, in order, the message text of every entry the shadow log captured under the given
     * tag.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void logLevelDropsLowerMessagesAndLetsNativeErrorsThrough() {
        // Level 4 is the level the native error is reported at, as the callback test shows. A
        // warning falls below it and is dropped, while errors and that native message pass.
        QHVCEditConfig.setLogLevel(4);

        QHVCEditLogger.w(TAG, "dropped");
        QHVCEditLogger.e(TAG, "kept");
        QHVCEditVideoInfo.getVideoInfo("/missing.mp4");

        // Only the error survives, with the logger's "[VE_LOG] " prefix added.
        assertEquals(List.of("[VE_LOG] kept"), messages(TAG));
        assertEquals(List.of("cannot open /missing.mp4"), messages("QHVCEdit/VE_LOG"));
    }

    @Test
    public void callbackTakesEveryMessageInsteadOfTheLogUntilItIsCleared() {
        List<String> received = new ArrayList<>();
        QHVCEditConfig.setLogLevel(4);
        // The callback gets the numeric level and the prefixed text.
        QHVCEditConfig.setLogCallback((level, message) -> received.add(level + " " + message));

        // A verbose message, level 0, still reaches the callback even though the log level is 4;
        // the level filter applies only to the log.
        QHVCEditLogger.v(TAG, "verbose %d", 1);
        QHVCEditVideoInfo.getVideoInfo("/missing.mp4");

        assertEquals(List.of("0 [VE_LOG] verbose 1", "4 [VE_LOG] cannot open /missing.mp4"), received);
        // While the callback is set, nothing is written to either log tag.
        assertTrue(messages(TAG).isEmpty());
        assertTrue(messages("QHVCEdit/VE_LOG").isEmpty());

        // Clearing the callback sends messages to the log again.
        QHVCEditConfig.setLogCallback(null);
        QHVCEditLogger.e(TAG, "after");
        assertEquals(List.of("[VE_LOG] after"), messages(TAG));
    }

    @Test
    public void cloudConfigTurnsHardwareCodingOffBeforeTheAppChoiceCounts() {
        QHVCEditConfig config = QHVCEditConfig.getInstance();
        // With no cloud config, the app's setting decides the encode flag in both directions.
        config.setEnableProcesserHardWareEncode(false);
        assertFalse(config.isEnableProcesserHardWareEncode());
        config.setEnableProcesserHardWareEncode(true);
        assertTrue(config.isEnableProcesserHardWareEncode());

        // With enable 1, the cloud's 0 for encode and for player decode overrides the app's true.
        // Processer decode is not named in the config, so it stays on.
        CloudControlManager.getInstance().setConfigJson(
                "{\"edit\":{\"enable\":1,\"use_hw_encode\":0,\"player_use_hw_decode\":0}}");

        assertFalse(config.isEnableProcesserHardWareEncode());
        assertFalse(config.isEnablePreviewHardWareDecode());
        assertTrue(config.isEnableProcesserHardWareDecode());
    }

    @Test
    public void blacklistedDeviceLosesHardwareDecodeForPreviewToo() {
        QHVCEditConfig config = QHVCEditConfig.getInstance();

        // A device setting of 0 for edit hardware H.264 decode turns off both processer and
        // preview decode, but leaves encode alone.
        GPWebrtcSettings.getInstance().setEnableEditHwDecH264(0);

        assertFalse(config.isEnableProcesserHardWareDecode());
        assertFalse(config.isEnablePreviewHardWareDecode());
        assertTrue(config.isEnableProcesserHardWareEncode());
    }
}
