/*
 * Holds the GLSL fragment source for a transition in which rgb_tex2 drops in from one edge and
 * bounces, and passes it to the superclass constructor. transition derives an edge height y from
 * progress. Rows with uv.y at or below y show rgb_tex2 shifted by 1-y, and rows above show
 * rgb_tex, darkened in a band just above the edge.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferBounce extends QHVCEditConnectTransferShader {
	/**
	 * With uBounces 3, |cos| reaches 0 at progress 1/6, 1/2 and 5/6, putting the edge at 1.0. It
	 * reaches 1 at progress 1/3 and 2/3, dropping the edge to stime, e.g. sin(pi/6) = 0.5 at 1/3.
	 * The shadow blends 0.6 at the edge down to 0 at 0.075 above it, and smoothstep then fades it
	 * out over the last 5% of progress.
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
			"const vec4 uShadow_colour = vec4(0.,0.,0.,.6);\n" +
			"     const float uShadow_height = 0.075;\n" +
			"     const float uBounces = 3.0;\n" +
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
			"     const float PI = 3.14159265358;\n" +
			"\n" +
			"     vec4 transition (vec2 uv)\n" +
			"    {\n" +
			"        float _uProgress = progress;\n" +
			"        float time = _uProgress;\n" +
			"        float stime = sin(time * PI / 2.);\n" +
			"        float phase = time * PI * uBounces;\n" +
			"        float y = 1.0 - (abs(cos(phase))) * (1.0 - stime);\n" +
			"        float d = uv.y - y;\n" +
			"        return mix(\n" +
			"                   mix(\n" +
			"                       getFromColor(uv),\n" +
			"                       uShadow_colour,\n" +
			"                       step(d, uShadow_height) * (1. - mix(\n" +
			"                                                           ((d / uShadow_height) * uShadow_colour.a) + (1.0 - uShadow_colour.a),\n" +
			"                                                           1.0,\n" +
			"                                                           smoothstep(0.95, 1., _uProgress) // fade-out the shadow at the end\n" +
			"                                                           ))\n" +
			"                       ),\n" +
			"                   getToColor(vec2(uv.x, uv.y + (1.0 - y))),\n" +
			"                   step(d, 0.0)\n" +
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

	public QHVCEditConnectTransferBounce() {
		super(fragment);
	}
}
