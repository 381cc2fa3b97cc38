/*
 * Holds two index-aligned tables of 18 entries each, one of filter labels and one of shader
 * instances, where index 0 (None) means no filter.
 */
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.render.QHVCInterfaceShader;

/**
 * 滤镜
 */
public interface GPVideoRecorderShaderType {
    int None = 0;

    String[] Name = {"无", "自然", "清新", "水光", "粉嫩", "白皙", "纯真", "初恋", "蜜桃", "暖光", "糖果", "淡雅", "酒红", "焦糖", "湖畔", "日落", "薄荷", "黑白"};

    /**
     * Built once when the interface is initialized, so every caller picking the same index shares
     * one shader object; entry i loads lut_i.png, and entry 0 is null.
     */
    QHVCInterfaceShader[] Shader = {null,
            new GPNatureShader(),
            new GPCoolShader(),
            new GPBrilliancyShader(),
            new GPElegantShader(),
            new GPCandyShader(),
            new GPRosyShader(),
            new GPLolitaShader(),
            new GPSunsetShader(),
            new GPPrairieShader(),
            new GPCoralShader(),
            new GPPinkyShader(),
            new GPCityShader(),
            new GPFreshShader(),
            new GPBeachShader(),
            new GPWineredShader(),
            new GPLakesideShader(),
            new GPGrayShader()
    };
}
