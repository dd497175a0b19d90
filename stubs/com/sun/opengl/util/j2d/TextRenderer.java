/*
 * Stand-in for the JOGL 1 class com.sun.opengl.util.j2d.TextRenderer: JOGL 2.6.0's TextRenderer,
 * which has the same members (see javax.media.opengl.GL).
 */
package com.sun.opengl.util.j2d;

import java.awt.Font;

public class TextRenderer extends com.jogamp.opengl.util.awt.TextRenderer {
    public TextRenderer(Font font, boolean antialiased, boolean useFractionalMetrics) {
        super(font, antialiased, useFractionalMetrics);
    }
}
