/*
 * Builds and owns one linked GL program. The constructor compiles both stages, links them and
 * keeps only the program handle. Callers look up attribute and uniform locations, bind the program
 * with useProgram before drawing, and free it with release. The single field program is the state
 * every method reads; once it is 0, lookups return -1 and useProgram binds no program. Every call
 * needs the same GL context current.
 */
package com.zenvoria.videoeditor.render.shader;

import android.opengl.GLES20;
import android.util.Log;

/**
 * One GL program built from a vertex and a fragment source. Needs a current GL context from the
 * constructor to release().
 */
public class QHVCGLShader {
    private static final String TAG = "QHVCGLShader";

    /**
     * 0 when compiling or linking failed, or after release; GL then draws nothing with it.
     */
    private int program;

    /**
     * A failure in either compile step is only logged there; it surfaces here as a failed link,
     * after which program is set to 0.
     */
    public QHVCGLShader(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shader objects live on while attached, so they go away with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader) + "\n" + source);
        }
        // The handle is returned whether or not compilation succeeded, so the constructor still
        // attaches it and deletes it.
        return shader;
    }

    /**
     * -1 when the program has no such active attribute.
     */
    public int getAttribLocation(String name) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location < 0) {
            Log.w(TAG, "no attribute " + name);
        }
        return location;
    }

    public int getUniformLocation(String name) {
        // The one-argument form treats the uniform as required, so a missing one is always logged.
        return getUniformLocation(name, true);
    }

    /**
     * -1 when the program has no such active uniform (the compiler drops unused ones); only a
     * required one is logged.
     */
    public int getUniformLocation(String name, boolean required) {
        int location = GLES20.glGetUniformLocation(program, name);
        if (location < 0 && required) {
            Log.w(TAG, "no uniform " + name);
        }
        return location;
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void release() {
        // The check makes a second release a no-op.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
