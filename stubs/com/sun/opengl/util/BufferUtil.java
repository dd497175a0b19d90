/*
 * Stand-in for the JOGL 1 class com.sun.opengl.util.BufferUtil, with only the member the project
 * calls; it hands on to JOGL 2.6.0's Buffers (see javax.media.opengl.GL).
 */
package com.sun.opengl.util;

import java.nio.FloatBuffer;

import com.jogamp.common.nio.Buffers;

public class BufferUtil {
    public static FloatBuffer newFloatBuffer(int numElements) {
        return Buffers.newDirectFloatBuffer(numElements);
    }
}
