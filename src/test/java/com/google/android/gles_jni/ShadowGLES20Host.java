package com.google.android.gles_jni;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Test host piece: Robolectric's GLES20 shadow, which draws nothing, also names an OpenGL ES 2.0
 * version and reports shaders compiled and programs linked, so that libGDX starts.
 */
@Implements(GLES20.class)
public class ShadowGLES20Host extends ShadowGLES20 {

    public static final String VERSION = "OpenGL ES 2.0 Robolectric";

    @Implementation
    protected static String glGetString(int name) {
        return VERSION;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }
}
