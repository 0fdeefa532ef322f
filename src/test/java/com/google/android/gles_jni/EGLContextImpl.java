package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test host piece: Android's EGL context without its native GL, which Robolectric lacks.
 */
public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
