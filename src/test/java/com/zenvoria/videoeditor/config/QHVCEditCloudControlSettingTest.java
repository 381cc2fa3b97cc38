/*
 * Checks that fromJsonStr keeps its defaults, hardware encode 1 and thumbnail hardware decode 0,
 * when the config can't be applied.
 */
package com.zenvoria.videoeditor.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCEditCloudControlSettingTest {

    @Test
    public void disabledOrUnreadableConfigKeepsTheDefaults() {
        // The three cases: an edit section with enable 0 whose values must be ignored, truncated
        // text that cannot parse, and a config with no edit section at all.
        for (String json : new String[]{
                "{\"edit\":{\"enable\":0,\"use_hw_encode\":0,\"thumbnail_use_hw_decode\":1}}",
                "{\"edit\":",
                "{\"live\":{\"use_hw_encode\":0}}"}) {
            QHVCEditCloudControlSetting setting = QHVCEditCloudControlSetting.fromJsonStr(json);
            assertEquals(json, 1, setting.getUse_hw_encode());
            assertEquals(json, 0, setting.getThumbnail_use_hw_decode());
        }
    }
}
