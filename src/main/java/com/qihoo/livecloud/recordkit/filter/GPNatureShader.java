/*
 * Lookup-table filter reading lut_1.png from ShaderConfig.filterPath; entry 1 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPNatureShader extends QHVCLutBaseShader {
    public GPNatureShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_1.png", 8, 512);
    }
}
