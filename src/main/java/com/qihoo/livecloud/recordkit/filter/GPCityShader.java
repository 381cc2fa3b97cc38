/*
 * Lookup-table filter reading lut_12.png from ShaderConfig.filterPath; entry 12 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPCityShader extends QHVCLutBaseShader {
    public GPCityShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_12.png", 8, 512);
    }
}
