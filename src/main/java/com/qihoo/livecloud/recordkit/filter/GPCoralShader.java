package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCLutBaseShader;

/**
 * 滤镜
 */
public class GPCoralShader extends QHVCLutBaseShader {
    /**
     * Index 10 in GPVideoRecorderShaderType.Shader; reads lut_10.png under ShaderConfig.filterPath.
     */
    public GPCoralShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_10.png", 8, 512);
    }
}
