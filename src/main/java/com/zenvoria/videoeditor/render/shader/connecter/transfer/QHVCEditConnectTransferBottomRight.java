/*
 * Holds the GLSL fragment source for a slide-and-blur transition from rgb_tex to rgb_tex2, timed
 * by the progress uniform, and passes it to the superclass constructor. Within 0.01 of either end
 * of progress, main shows one texture unchanged. Otherwise it averages 26 pairs of readColor
 * samples offset equally in x and y, each pair weighted 1-p, so the outermost pair counts zero.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferBottomRight extends QHVCEditConnectTransferShader {
	/**
	 * readColor moves x down and y up by txy = fract(progress*2): rgb_tex is read at (|x-txy|,
	 * y+txy), with y folded back past 1.0. For example, at progress 0.25, tc (0.3,0.7) reads
	 * (0.2,0.8). From progress 0.5, step picks rgb_tex2 at (|x-txy+1|, |y+txy-1|), with x folded
	 * past 1.0. Blur reach m is 100 pixels of the longer side, at most 0.2, and peaks at progress
	 * 0.5.
	 */
	private static final String fragment = ""
			+ "     precision highp float;\n" +
			" \n" +
			"     varying vec2 interp_tc;\n" +
			" \n" +
			"     uniform sampler2D rgb_tex;\n" +
			"     uniform sampler2D rgb_tex2;\n" +
			" \n" +
			"     uniform float      progress;\n" +
			" \n" +
			"uniform vec2 resolution;\n" +
			" \n" +
			" vec4 getFromColor(vec2 uv)\n" +
			" {\n" +
			"     return texture2D(rgb_tex, uv);\n" +
			" }\n" +
			" \n" +
			" vec4 getToColor(vec2 uv)\n" +
			" {\n" +
			"     return texture2D(rgb_tex2, uv);\n" +
			" }\n" +
			" \n" +
			" vec4 readColor(vec2 tc) {\n" +
			"     float txy = fract(progress*2.0);\n" +
			"     vec2 tcNew1 = vec2(abs(tc.x-txy), tc.y+txy);\n" +
			"     if (tcNew1.y > 1.0) { tcNew1.y = 2.0 - tcNew1.y; }\n" +
			"     vec2 tcNew2 = vec2(abs(tc.x-(txy-1.0)), abs(tc.y+(txy-1.0)));\n" +
			"     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
			"     vec4 color1 = texture2D(rgb_tex, tcNew1);\n" +
			"     vec4 color2 = texture2D(rgb_tex2, tcNew2);\n" +
			"     return mix(color1, color2, step(0.5, progress));\n" +
			" }\n" +
			" \n" +
			" void main() {\n" +
			"     if (progress <= 0.01)\n" +
			"     {\n" +
			"         gl_FragColor = getFromColor(interp_tc);\n" +
			"     }\n" +
			"     else if (progress >= 0.99)\n" +
			"     {\n" +
			"         gl_FragColor = getToColor(interp_tc);\n" +
			"     }\n" +
			"     else\n" +
			"     {\n" +
			"         vec4 color_sum = vec4(0.0);\n" +
			"         vec2 tc = interp_tc;\n" +
			"         float m = min(min(100.0/resolution.x, 100.0/resolution.y), 0.2);\n" +
			"         float num_total = 0.0;\n" +
			"         for (int k=0; k<=25; k++) {\n" +
			"             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
			"             float p = float(k)*0.04;\n" +
			"             float dt = mix(0.0, m, p*prg);\n" +
			"             vec2 tcNewAA = (tc - vec2(dt));\n" +
			"             vec2 tcNewBB = (tc + vec2(dt));\n" +
			"             num_total += 2.0*(1.0-p);\n" +
			"             color_sum += readColor(tcNewAA)*(1.0-p);\n" +
			"             color_sum += readColor(tcNewBB)*(1.0-p);\n" +
			"         }\n" +
			"         \n" +
			"         vec4 final_color = color_sum/num_total;\n" +
			"         gl_FragColor = final_color;\n" +
			"     }\n" +
			" }\n" +
			"";


	public QHVCEditConnectTransferBottomRight() {
		super(fragment);
	}
}
