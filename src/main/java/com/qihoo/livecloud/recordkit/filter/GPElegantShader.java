/*
 * Lookup-table filter reading lut_4.png from ShaderConfig.filterPath; entry 4 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPElegantShader extends QHVCLutBaseShader {
    public GPElegantShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_4.png", 8, 512);
    }
}
