/*
 * Stand-in for the JOGL 1 class com.sun.opengl.util.texture.TextureIO, with only the member the
 * project calls: it hands on to JOGL 2.6.0's AWTTextureIO in the GL current on this thread (see
 * javax.media.opengl.GL).
 */
package com.sun.opengl.util.texture;

import java.awt.image.BufferedImage;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

public class TextureIO {
    public static Texture newTexture(BufferedImage image, boolean mipmap) {
        return new Texture(AWTTextureIO.newTexture(
                GLContext.getCurrentGL().getGLProfile(), image, mipmap));
    }
}
