package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Transition that spins the frame a full turn about its center and blurs along the arc. It cuts
 * from the first texture to the second halfway through.
 * Transition that spins the frame one full turn around its centre with a radial blur, switching
 * from the first input to the second at progress 0.5.
 */
public class QHVCEditConnectTransferRotateLeft extends QHVCEditConnectTransferShader {


    public QHVCEditConnectTransferRotateLeft() {
        super(fragment);
    }

    /**
     * At progress ≤ 0.01 or ≥ 0.99 the frames are drawn unrotated. In between, each pixel averages
     * 52 rotated samples (k runs 0 to 25, two per step), spread up to ±0.25 rad either side of its
     * own angle. The spread follows prg, which is 0 at the ends and 1 at progress 0.5. theta is
     * -2π·progress, the opposite sign to RotateRight. At 0.99 the turn is therefore almost
     * complete, so the jump to the plain second frame barely shows. At 0.5 the image is half a
     * turn round, the blur is widest, and step() switches textures. Coordinates rotated past an
     * edge are mirrored back in, so -0.2 reads 0.2 and 1.3 reads 0.7. Resolution is divided by, so
     * it must be non-zero.
     * theta = -2π * progress gives one full turn over the transition, with the opposite sign to
     * RotateRight. At progress 0.5 the image is turned by π, which is where step() hard-switches
     * from rgb_tex to rgb_tex2, hiding the cut inside the blur.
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
                    + "\u0020\u0020\u0020\u0020\u0020uniform vec2      resolution;\n"
                    + "\u0020\n"
            + "vec4 getFromColor(vec2 uv)\n"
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
                    + "     float theta = -6.2831853071796*progress;\n"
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
