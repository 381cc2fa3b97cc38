/*
 * Lookup-table filter reading lut_13.png from ShaderConfig.filterPath; entry 13 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPFreshShader extends QHVCLutBaseShader {
    public GPFreshShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_13.png", 8, 512);
    }
}
