/*
 * Stand-in for the JOGL 1 class com.sun.opengl.util.texture.Texture, with only the members the
 * project calls: each hands on to a JOGL 2.6.0 texture with the GL current on this thread (see
 * javax.media.opengl.GL).
 */
package com.sun.opengl.util.texture;

import com.jogamp.opengl.GLContext;

public class Texture {
    private final com.jogamp.opengl.util.texture.Texture texture;

    Texture(com.jogamp.opengl.util.texture.Texture texture) {
        this.texture = texture;
    }

    public void enable() {
        texture.enable(GLContext.getCurrentGL());
    }

    public void bind() {
        texture.bind(GLContext.getCurrentGL());
    }

    public void setTexParameteri(int parameterName, int value) {
        texture.setTexParameteri(GLContext.getCurrentGL(), parameterName, value);
    }
}
