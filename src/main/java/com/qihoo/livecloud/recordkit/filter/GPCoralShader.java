package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPCoralShader extends QHVCLutBaseShader {
    /**
     * Index 10 in GPVideoRecorderShaderType.Shader; shares lut_3.png with GPBrilliancyShader.
     */
    public GPCoralShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_3.png", 8, 512);
    }
}
