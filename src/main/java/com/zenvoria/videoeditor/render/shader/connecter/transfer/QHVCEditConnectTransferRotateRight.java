package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Same blurred full-turn transition as RotateLeft, except theta = +2π·progress, so the spin runs
 * the other way. The two fragments must stay alike apart from that sign.
 * Mirror of RotateLeft: the same blurred full-turn transition, but spinning the other way because
 * theta is positive.
 */
public class QHVCEditConnectTransferRotateRight extends QHVCEditConnectTransferShader {

    public QHVCEditConnectTransferRotateRight() {
        super(fragment);
    }

    /**
     * Progress ≤ 0.01 shows the first frame and ≥ 0.99 the second, both unrotated, which matches a
     * rotation of 0 or nearly 2π. Between those, 26 loop passes each take two samples, at alpha
     * plus and minus up to 0.25·prg rad, and all 52 are averaged. prg = 1 - |1 - 2·progress| peaks
     * at 1 at 0.5; progress 0.25 gives 0.5 and a ±0.125 rad arc. readColor rotates in pixels so
     * the aspect ratio does not stretch the turn, then divides by resolution, which must be
     * non-zero. Out-of-range coordinates fold back once across the edge. step(0.5, progress) picks
     * the second texture from 0.5 on.
     * theta = 2π * progress completes one turn between progress 0 and 1. step(0.5, progress) swaps
     * from rgb_tex to rgb_tex2 when the frame is half turned. Any edit here usually needs the same
     * change in RotateLeft.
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
            + "uniform vec2 resolution;\n"
                    + " \n"
                    + " vec4 getFromColor(vec2 uv)\n"
                    + " {\n"
                    + " \u0020\u0020\u0020 return texture2D(rgb_tex, uv);\n"
                    + " }\n"
                    + " \n"
                    + " vec4 getToColor(vec2 uv)\n"
                    + " {\n"
                    + " \u0020\u0020\u0020 return texture2D(rgb_tex2, uv);\n"
                    + " }\n "
                    + "\n"
                    + " vec4 readColor(vec2 tc) {\n"
                    + "     float theta = 6.2831853071796*progress;\n"
                    + "     float c = cos(theta);\n"
                    + "     float s = sin(theta);\n"
                    + "     vec2 tc_center = vec2(0.5*resolution.x, 0.5*resolution.y);\n"
                    + "     vec2 tc_rot = mat2(c, -s, s, c)*(tc - tc_center) + tc_center;\n"
                    + "     vec2 tc_new = vec2(tc_rot.x/resolution.x, tc_rot.y/resolution.y);\n"
                    + "     tc_new = abs(tc_new);\n"
                    + "     if (tc_new.x > 1.0) { tc_new.x = 2.0 - tc_new.x; }\n"
                    + "     if (tc_new.y > 1.0) { tc_new.y = 2.0 - tc_new.y; }\n"
                    + "     vec4 color1 = texture2D(rgb_tex, tc_new);\n"
                    + "     vec4 color2 = texture2D(rgb_tex2, tc_new);\n"
                    + "     return mix(color1, color2, step(0.5, progress));\n"
                    + " }\n"
                    + " \n"
                    + " void main() {\n"
                    + "     if (progress <= 0.01)\n"
                    + "     {\n"
                    + "         gl_FragColor = getFromColor(interp_tc);\n"
                    + "     }\n"
                    + "     else if (progress >= 0.99)\n"
                    + "     {\n"
                    + "         gl_FragColor = getToColor(interp_tc);\n"
                    + "     }\n"
                    + "     else\n"
                    + "     {\n"
                    + "         vec4 color_sum = vec4(0.0);\n"
                    + "         vec2 tc = interp_tc;\n"
                    + "         float w = resolution.x;\n"
                    + "         float h = resolution.y;\n"
                    + "         vec2 tc_ori = vec2(tc.x*w, tc.y*h);\n"
                    + "         vec2 tc_center = vec2(0.5*w, 0.5*h);\n"
                    + "         vec2 tc_delta = tc_ori - tc_center;\n"
                    + "         float alpha = atan(tc_delta.y, tc_delta.x);\n"
                    + "         float len = length(tc_delta);\n"
                    + "         float num_total = 0.0;\n"
                    + "         for (int k=0; k<=25; k+=1) {\n"
                    + "             float prg = 1.0 - abs(1.0 - progress*2.0);\n"
                    + "             float beta = mix(alpha, alpha+0.25, float(k)*0.04*prg);\n"
                    + "             float new_x = tc_center.x + len*cos(beta);\n"
                    + "             float new_y = tc_center.y + len*sin(beta);\n"
                    + "             color_sum += readColor(vec2(new_x, new_y));\n"
                    + "             num_total += 1.0;\n"
                    + "             float betab = mix(alpha, alpha-0.25, float(k)*0.04*prg);\n"
                    + "             float new_xb = tc_center.x + len*cos(betab);\n"
                    + "             float new_yb = tc_center.y + len*sin(betab);\n"
                    + "             color_sum += readColor(vec2(new_xb, new_yb));\n"
                    + "             num_total += 1.0;\n"
                    + "         }\n"
                    + "         \n"
                    + "         vec4 final_color = color_sum/num_total;\n"
                    + "         gl_FragColor = final_color;\n"
                    + "     }\n"
                    + " }\n";

}
