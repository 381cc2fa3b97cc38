/*
 * Lookup-table filter reading lut_6.png from ShaderConfig.filterPath; entry 6 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPRosyShader extends QHVCLutBaseShader {
    public GPRosyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_6.png", 8, 512);
    }
}
