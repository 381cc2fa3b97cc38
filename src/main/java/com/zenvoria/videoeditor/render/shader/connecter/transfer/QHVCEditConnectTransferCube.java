/*
 * Builds a cube-turn transition as GLSL fragment source held in a string and handed to the
 * QHVCEditConnectTransferShader constructor. For each pixel, transition() turns a ray by the
 * progress angle and intersects it with two planes: z = -1, the front face showing the first clip,
 * and x = 1, the right face showing the second. It keeps the nearer hit that lies inside its face
 * and shades it by how squarely that face looks at the camera. The shader reads the textures
 * rgb_tex and rgb_tex2 and the uniform progress, and samples rgb_tex2 as the second clip.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Cube: the first clip lies on the front face of a cube that turns left, bringing the second clip
 * round on its right face.
 */
public class QHVCEditConnectTransferCube extends QHVCEditConnectTransferShader {

    /**
     * Each pixel casts a ray from a camera 3 units from the centre of a cube 2 units wide (the
     * front face then fills the frame). The camera turns by progress * PI / 2 round the cube and
     * backs off by up to 1.2 mid-turn so the near edge fits. The nearer of the front and right
     * faces is drawn, darkened as it turns away; black elsewhere. The ends show the plain clips.
     * Progress is clamped to 0..1 first, as the drawer passes it unclamped.
     */
    private static final String fragment = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "uniform float progress;\n"
            + "\n"
            + "vec4 getFromColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex, uv);\n"
            + "}\n"
            + "\n"
            + "vec4 getToColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex2, uv);\n"
            + "}\n"
            + "\n"
            + "const float PI = 3.14159265;\n"
            + "\n"
            + "const float dist = 3.0;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    if (p <= 0.0 || p >= 1.0) {\n"
            + "        return p <= 0.0 ? getFromColor(uv) : getToColor(uv);\n"
            + "    }\n"
            + "    float angle = p * PI * 0.5;\n"
            + "    float c = cos(angle);\n"
            + "    float s = sin(angle);\n"
            + "    float cd = dist + 4.8 * p * (1.0 - p);\n"
            + "    vec3 dir = vec3((uv - 0.5) * 2.0, dist - 1.0);\n"
            + "    vec3 o = vec3(cd * s, 0.0, -cd * c);\n"
            + "    vec3 d = vec3(dir.x * c - dir.z * s, dir.y, dir.x * s + dir.z * c);\n"
            + "    vec4 color = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "    float nearest = 1000.0;\n"
            + "    float tf = (-1.0 - o.z) / d.z;\n"
            + "    vec3 hf = o + tf * d;\n"
            + "    if (tf > 0.0 && abs(hf.x) <= 1.0 && abs(hf.y) <= 1.0) {\n"
            + "        nearest = tf;\n"
            + "        vec4 from = getFromColor(hf.xy * 0.5 + 0.5);\n"
            + "        color = vec4(from.rgb * (0.6 + 0.4 * c), from.a);\n"
            + "    }\n"
            + "    float tr = (1.0 - o.x) / d.x;\n"
            + "    vec3 hr = o + tr * d;\n"
            + "    if (tr > 0.0 && tr < nearest && abs(hr.z) <= 1.0 && abs(hr.y) <= 1.0) {\n"
            + "        vec4 to = getToColor(hr.zy * 0.5 + 0.5);\n"
            + "        color = vec4(to.rgb * (0.6 + 0.4 * s), to.a);\n"
            + "    }\n"
            + "    return color;\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Worked at progress 0.5: angle is PI/4, so c = s ≈ 0.707 and the camera sits 4.2 out at
     * (2.97, 0, -2.97). The centre pixel's ray (-1.414, 0, 1.414) meets both planes at t ≈ 1.39,
     * right on the shared edge, and each face is shaded by 0.6 + 0.4 * 0.707 ≈ 0.88. The right
     * face is sampled at (z, y), so its u = 0 edge is the one it shares with the front face's u =
     * 1 edge.
     */
    public QHVCEditConnectTransferCube() {
        super(fragment);
    }
}
