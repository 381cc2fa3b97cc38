/*
 * Lookup-table filter reading lut_16.png from ShaderConfig.filterPath; entry 16 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPLakesideShader extends QHVCLutBaseShader {
    public GPLakesideShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_16.png", 8, 512);
    }
}
