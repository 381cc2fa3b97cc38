package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPBrilliancyShader extends QHVCLutBaseShader {
    /**
     * Index 3 in GPVideoRecorderShaderType.Shader; reads lut_3.png under ShaderConfig.filterPath.
     */
    public GPBrilliancyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_3.png", 8, 512);
    }
}
