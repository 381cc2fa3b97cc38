/*
 * Holds the GLSL fragment source for an iris transition and passes it to the superclass
 * constructor. A circle over rgb_tex shrinks to nothing at mid-progress, then regrows over
 * rgb_tex2, with everything outside it filled with black.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferCircleCrop extends QHVCEditConnectTransferShader {
	/**
	 * Radius s = (2|progress-0.5|)^3, and y distances are scaled by height over width so the
	 * circle is round in pixels. Progress 0.25 gives radius 0.125. At 0.5 the radius is 0, so step
	 * turns every pixel, even the centre, black.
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
			"     uniform vec2      resolution;\n" +
			" \n" +
			"const vec4 uBgcolor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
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
			"     vec4 transition(vec2 p)\n" +
			"    {\n" +
			"        float _uProgress = progress;\n" +
			"        float ratio = resolution.x / resolution.y;\n" +
			"        vec2 ratio2 = vec2(1.0, 1.0 / ratio);\n" +
			"        float s = pow(2.0 * abs(_uProgress - 0.5), 3.0);\n" +
			"        float dist = length((vec2(p) - 0.5) * ratio2);\n" +
			"        return mix(\n" +
			"                   _uProgress < 0.5 ? getFromColor(p) : getToColor(p),\n" +
			"                   uBgcolor,\n" +
			"                   step(s, dist)\n" +
			"                   );\n" +
			"    }\n" +
			" \n" +
			"     void main()\n" +
			"    {\n" +
			"        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
			"        gl_FragColor = transition(interp_tc);\n" +
			"        \n" +
			"    }\n" +
			"";

	public QHVCEditConnectTransferCircleCrop() {
		super(fragment);
	}
}
