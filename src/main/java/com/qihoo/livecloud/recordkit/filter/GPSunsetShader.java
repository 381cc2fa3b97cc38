/*
 * Lookup-table filter reading lut_8.png from ShaderConfig.filterPath; entry 8 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPSunsetShader extends QHVCLutBaseShader {
    public GPSunsetShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_8.png", 8, 512);
    }
}
