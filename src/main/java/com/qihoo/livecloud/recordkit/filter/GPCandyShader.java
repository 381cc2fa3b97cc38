/*
 * Lookup-table filter reading lut_5.png from ShaderConfig.filterPath; entry 5 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPCandyShader extends QHVCLutBaseShader {
    public GPCandyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_5.png", 8, 512);
    }
}
