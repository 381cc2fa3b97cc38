/*
 * Holds the GLSL fragment source for a crossfade from rgb_tex to rgb_tex2, and passes it to the
 * superclass constructor. Sample positions are displaced by a wavy function of the pixel, with the
 * red, green and blue of the outgoing frame displaced by different amounts. transition calls
 * compute once per pixel and reuses its result for every texture lookup.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferButterflyWaveScrawler extends QHVCEditConnectTransferShader {
	/**
	 * compute takes acos of o.x, where o is p scaled by sin(progress) minus the centre, so o.x
	 * stays between -0.5 and about 0.34 and acos stays defined; uWaves then multiplies the angle.
	 * The scalar disp is added to both coordinates. The red, green and blue of rgb_tex use 0.7,
	 * 1.0 and 1.3 times progress*disp, so at progress 0 the outgoing frame is unshifted, and at 1
	 * only undisplaced rgb_tex2 remains.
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
			"const float uAmplitude = 1.0;\n" +
			"     const float uWaves = 30.0;\n" +
			"     const float uColorSeparation = 0.3;\n" +
			" \n" +
			"     vec4 getFromColor(vec2 uv)\n" +
			"    {\n" +
			"        return texture2D(rgb_tex, uv);\n" +
			"        \n" +
			"    }\n" +
			"     vec4 getToColor(vec2 uv)\n" +
			"    {\n" +
			"        return texture2D(rgb_tex2, uv);\n" +
			"        \n" +
			"    }\n" +
			" \n" +
			"     float PI = 3.14159265358979323846264;\n" +
			"     float compute(vec2 p, float progress, vec2 center)\n" +
			"    {\n" +
			"        vec2 o = p*sin(progress * uAmplitude)-center;\n" +
			"        vec2 h = vec2(1., 0.);\n" +
			"        float theta = acos(dot(o, h)) * uWaves;\n" +
			"        return (exp(cos(theta)) - 2.*cos(4.*theta) + pow(sin((2.*theta - PI) / 24.), 5.)) / 10.;\n" +
			"    }\n" +
			" \n" +
			"     vec4 transition(vec2 uv) {\n" +
			"         \n" +
			"         float _uProgress = progress;\n" +
			"         vec2 p = uv.xy / vec2(1.0).xy;\n" +
			"         float inv = 1. - _uProgress;\n" +
			"         vec2 dir = p - vec2(.5);\n" +
			"         float dist = length(dir);\n" +
			"         float disp = compute(p, _uProgress, vec2(0.5, 0.5)) ;\n" +
			"         vec4 texTo = getToColor(p + inv*disp);\n" +
			"         vec4 texFrom = vec4(\n" +
			"                             getFromColor(p + _uProgress*disp*(1.0 - uColorSeparation)).r,\n" +
			"                             getFromColor(p + _uProgress*disp).g,\n" +
			"                             getFromColor(p + _uProgress*disp*(1.0 + uColorSeparation)).b,\n" +
			"                             1.0);\n" +
			"         return texTo*_uProgress + texFrom*inv;\n" +
			"     }\n" +
			" \n" +
			"     void main()\n" +
			"    {\n" +
			"        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
			"        gl_FragColor = transition(interp_tc);\n" +
			"        \n" +
			"    }\n" +
			"";

	public QHVCEditConnectTransferButterflyWaveScrawler() {
		super(fragment);
	}
}
