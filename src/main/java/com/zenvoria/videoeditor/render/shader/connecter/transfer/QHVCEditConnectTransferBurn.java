/*
 * Holds the GLSL fragment source for a crossfade from rgb_tex to rgb_tex2 with a uColor tint that
 * rises and falls, and passes it to the superclass constructor.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferBurn extends QHVCEditConnectTransferShader {
	/**
	 * Each side gets a scaled uColor added before mixing, so the added tint works out to
	 * 2*p*(1-p)*uColor. That is nothing at progress 0 or 1 and (0.45,0.2,0.1) at 0.5, on top of an
	 * equal blend of both frames.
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
			"const vec3 uColor = vec3(0.9, 0.4, 0.2);\n" +
			" \n" +
			"     vec4 getFromColor(vec2 uv)\n" +
			"    {\n" +
			"        return texture2D(rgb_tex, uv);\n" +
			"    }\n" +
			" \n" +
			"     vec4 getToColor(vec2 uv)\n" +
			"    {\n" +
			"        return texture2D(rgb_tex2, uv);\n" +
			"    }\n" +
			" \n" +
			"     vec4 transition (vec2 uv)\n" +
			"    {\n" +
			"        float _uProgress = progress;\n" +
			"        return mix(\n" +
			"                   getFromColor(uv) + vec4(_uProgress * uColor, 1.0),\n" +
			"                   getToColor(uv) + vec4((1.0 - _uProgress) * uColor, 1.0),\n" +
			"                   _uProgress\n" +
			"                   );\n" +
			"    }\n" +
			"     void main()\n" +
			"    {\n" +
			"        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
			"        gl_FragColor = transition(interp_tc);\n" +
			"    }\n" +
			"";

	public QHVCEditConnectTransferBurn() {
		super(fragment);
	}
}
