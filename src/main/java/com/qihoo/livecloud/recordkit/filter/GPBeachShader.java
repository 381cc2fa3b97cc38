/*
 * Lookup-table filter reading lut_14.png from ShaderConfig.filterPath; entry 14 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPBeachShader extends QHVCLutBaseShader {
    public GPBeachShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_14.png", 8, 512);
    }
}
