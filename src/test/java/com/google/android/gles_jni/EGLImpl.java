/*
 * Stands in for the native EGL under Robolectric so that libGDX's Android GL setup runs. Every
 * create and query call succeeds, and each display, surface or context request gets the same
 * single object back. A config query always yields one config, whose attributes all read 8.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test host piece: a pure-Java EGL in place of Android's native one, which Robolectric lacks. It
 * offers one OpenGL ES 2.0 configuration so that libGDX's Android backend starts; nothing is drawn.
 */
public class EGLImpl implements EGL10 {

    /**
     * One display, surface and context serve every call, so a context or surface asked for later
     * is the same object that was created.
     */
    private final EGLDisplay display = new EGLDisplay() {};
    private final EGLSurface surface = new EGLSurface() {};
    private final EGLContext context = new EGLContextImpl(1);

    /**
     * Reports exactly one matching config whatever attributes are asked; the slot is filled only
     * when the caller passed an array with room, so a counting call with null configs still reads
     * 1.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = new EGLConfig() {};
        count[0] = 1;
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object target) {
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return context;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return surface;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    /**
     * Every attribute asked of the config reads 8, so each size libGDX checks comes out the same.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = 8;
        return true;
    }

    /**
     * Lists the same single config as eglChooseConfig, with no attribute filter.
     */
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    public EGLContext eglGetCurrentContext() {
        return context;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return surface;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    /**
     * No error is ever pending, so an error check after any call passes.
     */
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    /**
     * Leaves value untouched, so a surface size read from it stays whatever the caller had put
     * there.
     */
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
