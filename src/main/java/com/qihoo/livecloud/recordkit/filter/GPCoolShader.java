/*
 * Lookup-table filter reading lut_2.png from ShaderConfig.filterPath; entry 2 of
 * GPVideoRecorderShaderType.Shader.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPCoolShader extends QHVCLutBaseShader {
    public GPCoolShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_2.png", 8, 512);
    }
}
