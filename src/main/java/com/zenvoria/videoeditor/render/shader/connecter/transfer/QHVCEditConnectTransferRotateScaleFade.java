/*
 * Builds a fragment shader that turns the picture one full turn about its centre, zooms in up to
 * eight times at the midpoint and back out again, and cross-fades linearly from rgb_tex to
 * rgb_tex2 as progress runs from 0 to 1. The GLSL source is held in one static string and handed
 * to the QHVCEditConnectTransferShader constructor, and the Java class adds no state of its own.
 * Inside the shader, main passes each interpolated coordinate to transition, which reads both
 * textures at the same rotated and scaled point, so the two frames always line up.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * The fragment reads resolution.x divided by resolution.y as its aspect ratio, so resolution.y
 * must be non-zero. It expects progress to lie between 0 and 1.
 */
public class QHVCEditConnectTransferRotateScaleFade extends QHVCEditConnectTransferShader {

    public QHVCEditConnectTransferRotateScaleFade() {
        // fragment is a compile-time constant, so it already holds the full source when this runs,
        // even though it is declared further down.
        super(fragment);
    }

    /**
     * currentScale = mix(8, 1, 2·|progress − 0.5|) is 1 at progress 0 and 1, 4.5 at 0.25 and 8 at
     * 0.5. Dividing the distance from the centre by it samples nearer the centre, which magnifies
     * the picture. angle = −2π·progress, so progress 0 and 1 both leave the image unturned and
     * unzoomed, matching the plain frames. x is stretched by the aspect ratio before the rotation
     * and divided back afterwards, so the turn stays circular on non-square outputs. Points
     * rotated outside 0 to 1 show the constant grey uBackColor. The colour mix follows progress
     * directly: at 0.25 the result is a quarter second frame.
     */
    private static final String fragment =
                    "\u0020\u0020\u0020\u0020\u0020precision highp float;\n"
                    + "\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020varying vec2 interp_tc;\n"
                    + "\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020uniform sampler2D rgb_tex;\n"
                    + "\u0020\u0020\u0020\u0020\u0020uniform sampler2D rgb_tex2;\n"
                    + "\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020uniform float      progress;\n"
                    + "\u0020\n"
            + "uniform vec2      resolution;\n"
                    + " \n"
                    + " \n"
                    + "\u0020\u0020\u0020 #define PI 3.14159265359\n"
                    + " \n"
                    + "\u0020\u0020\u0020\u0020 const float uRotations = -1.0;\n"
                    + "\u0020\u0020\u0020\u0020 const float uScale = 8.0;\n"
                    + "\u0020\u0020\u0020\u0020 const vec4  uBackColor = vec4(0.15, 0.15, 0.15, 1.0);\n"
                    + " \n"
                    + " \n"
                    + "\u0020\u0020\u0020\u0020 vec4 getFromColor(vec2 uv)\n"
                    + "\u0020\u0020\u0020\u0020{\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020return texture2D(rgb_tex, uv);\n"
                    + "\u0020\u0020\u0020\u0020}\n"
                    + " \n"
                    + "\u0020\u0020\u0020\u0020 vec4 getToColor(vec2 uv)\n"
                    + "\u0020\u0020\u0020\u0020{\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020return texture2D(rgb_tex2, uv);\n"
                    + "\u0020\u0020\u0020\u0020}\n"
                    + " \n"
                    + "\u0020\u0020\u0020\u0020 vec4 transition (vec2 uv)\n"
                    + "\u0020\u0020\u0020\u0020{\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float _uProgress = progress;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float ratio = resolution.x / resolution.y;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020uv.x = uv.x * ratio;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020vec2  center = vec2(0.5, 0.5);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020center.x = center.x * ratio;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020vec2 difference = uv - center;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020vec2 dir = normalize(difference);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float dist = length(difference);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float angle = 2.0 * PI * uRotations * _uProgress;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float c = cos(angle);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float s = sin(angle);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020float currentScale = mix(uScale, 1.0, 2.0 * abs(_uProgress - 0.5));\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020vec2 rotatedDir = vec2(dir.x  * c - dir.y * s, dir.x * s + dir.y * c);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020vec2 rotatedUv = center + rotatedDir * dist / currentScale;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020rotatedUv = vec2(rotatedUv.x / ratio, rotatedUv.y);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020if (rotatedUv.x < 0.0 || rotatedUv.x > 1.0 ||\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020rotatedUv.y < 0.0 || rotatedUv.y > 1.0)\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020return uBackColor;\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020return mix(getFromColor(rotatedUv), getToColor(rotatedUv), _uProgress);\n"
                    + "\u0020\u0020\u0020\u0020}\n"
                    + " \n"
                    + "\u0020\u0020\u0020\u0020 void main()\n"
                    + "\u0020\u0020\u0020\u0020{\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020//vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n"
                    + "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020gl_FragColor = transition(interp_tc);\n"
                    + "\u0020\u0020\u0020\u0020}\n";

}
