/*
 * Lookup-table filter reading lut_7.png from ShaderConfig.filterPath; entry 7 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPLolitaShader extends QHVCLutBaseShader {
    public GPLolitaShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_7.png", 8, 512);
    }
}
