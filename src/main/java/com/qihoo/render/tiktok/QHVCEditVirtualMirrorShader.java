/*
 * Mirrors the image about its vertical center line: the fragment shader replaces any horizontal
 * coordinate above 0.5 with 1 minus itself, so the right half reflects the left half, e.g. x=0.8
 * samples x=0.2, while x up to 0.5 is sampled as is.
 */
package com.qihoo.render.tiktok;

public class QHVCEditVirtualMirrorShader extends QHVCEditBaseTiktokShader {

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            " vec4 customVirtualMirror(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 uv = interp_tc;\n" +
            "     if(uv.x > 0.5){\n" +
            "         uv.x = 1.0 - uv.x;\n" +
            "     }\n" +
            "     vec4 newColor = texture2D(inputImage, uv);\n" +
            "     return newColor;\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customVirtualMirror(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditVirtualMirrorShader() {
        super(fragmentStr);
    }

}
