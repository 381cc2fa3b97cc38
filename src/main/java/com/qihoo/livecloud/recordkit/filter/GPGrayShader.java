/*
 * Lookup-table filter reading lut_17.png from ShaderConfig.filterPath; entry 17 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPGrayShader extends QHVCLutBaseShader {
    public GPGrayShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_17.png", 8, 512);
    }
}
