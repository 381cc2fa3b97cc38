/*
 * Contract for a drawable effect: create or release its GL program, set matrices and vertex
 * buffers, then draw one or two input textures into a viewport region.
 */
package com.qihoo.render;

import java.nio.FloatBuffer;

public interface QHVCInterfaceShader {
    public void createShader();
    public boolean isCreated();
    public void releaseShader();

    public void setMVPMatrix(float[] matrix);
    public void setTexMatrix(float[] matrix);
    public void setVertexCoordinateBuffer(FloatBuffer buffer);
    public void setTexCoordinateBuffer(FloatBuffer buffer);
    public void onDraw(int inputTextureId, int x, int y, int width, int height, int outputTextureId);
    public void onDrawTwoInput(int inputTextureId, int inputTextureId2, int x, int y, int width, int height, int outputTextureId);
}
