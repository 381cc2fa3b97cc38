/*
 * Lookup-table filter reading lut_9.png from ShaderConfig.filterPath; entry 9 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPPrairieShader extends QHVCLutBaseShader {
    public GPPrairieShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_9.png", 8, 512);
    }
}
