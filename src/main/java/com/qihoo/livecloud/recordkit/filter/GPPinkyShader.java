/*
 * Lookup-table filter reading lut_11.png from ShaderConfig.filterPath; entry 11 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPPinkyShader extends QHVCLutBaseShader {
    public GPPinkyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_11.png", 8, 512);
    }
}
