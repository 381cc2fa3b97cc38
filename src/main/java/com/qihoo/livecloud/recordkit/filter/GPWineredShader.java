/*
 * Lookup-table filter reading lut_15.png from ShaderConfig.filterPath; entry 15 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPWineredShader extends QHVCLutBaseShader {
    public GPWineredShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_15.png", 8, 512);
    }
}
