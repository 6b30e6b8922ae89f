/*
 * Sets up and tears down an EGL display, rendering context and config, and keeps them in the
 * untyped fields handle, data and extra. The EGL constructor fills these in order: it gets the
 * display, initializes it, chooses a config and creates a context. If a later step fails, it
 * terminates the display and rethrows. createWindowSurface then reads handle and extra to wrap a
 * Surface or SurfaceTexture, so it needs a fully built instance. release tears everything down and
 * resets the fields to their empty values.
 */
package app.core

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface

class MediaSource2 {
    /**
     * Set to 7 by the EGL constructor; the other constructors take it from the caller.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the EGLDisplay after setup and EGL_NO_DISPLAY before setup or after release; release
     * and createWindowSurface cast it to EGLDisplay.
     */
    @JvmField
    var handle: Any? = null

    /**
     * Holds the EGLContext created by the first constructor, and is reset to EGL_NO_CONTEXT by
     * release.
     */
    @JvmField
    var data: Any? = null

    /**
     * Holds the chosen EGLConfig, which createWindowSurface passes to eglCreateWindowSurface; it
     * is null after release.
     */
    @JvmField
    var extra: Any? = null


    /**
     * A null context is treated the same as passing EGL_NO_CONTEXT, meaning no sharing.
     */
    constructor(context: EGLContext?) {
        this.kind = 7
        handle = EGL14.EGL_NO_DISPLAY
        data = EGL14.EGL_NO_CONTEXT

        Log.d("EglCore", "Initializing EglCore with sharedContext: ${context != null}, flags: 1")

        if (handle != EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("EGL already set up")
        }

        var context = context
        if (context == null) {
            context = EGL14.EGL_NO_CONTEXT
            Log.d("EglCore", "No shared context provided, using EGL_NO_CONTEXT")
        } else {
            Log.d("EglCore", "Using shared context: $context")
        }

        handle = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (handle == EGL14.EGL_NO_DISPLAY) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "Unable to get EGL14 display, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to get EGL14 display")
        }

        Log.d("EglCore", "EGL display obtained: $handle")

        val version = IntArray(2)
        // The major version lands in version[0] and the minor in version[1]. On failure the
        // display is reset here, because the try block below has not started yet.
        if (!EGL14.eglInitialize(handle as EGLDisplay, version, 0, version, 1)) {
            val error = EGL14.eglGetError()
            BufferUtils.logError("Unable to initialize EGL14, error: 0x", Integer.toHexString(error), "EglCore")
            handle = EGL14.EGL_NO_DISPLAY
            throw RuntimeException("unable to initialize EGL14")
        }

        Log.d("EglCore", "EGL initialized, version: ${version[0]}.${version[1]}")

        // Keys and values alternate in pairs; index 12 is the key slot of the last pair, and its
        // value 1 at index 13 is kept.
        val attrList = intArrayOf(12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12352, 4, 1, 1, 12344)
        // EGL_RECORDABLE_ANDROID
        attrList[12] = 12610
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Any RuntimeException from config or context creation terminates the display and resets
        // handle before rethrowing, so a failed constructor leaves no initialized display behind.
        try {

        if (!EGL14.eglChooseConfig(handle as EGLDisplay, attrList, 0, configs, 0, configs.size, numConfigs, 0)) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "eglChooseConfig failed, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to find RGB8888 / $version EGLConfig")
        }

        // Only one config slot is requested, so the first entry is the one used.
        val config = configs[0]
        MathUtils2.logInt(numConfigs[0], "EGL config chosen, numConfigs: ", "EglCore")

        // Try to create context with shared context first, fallback to no sharing if it fails
        val attrList2 = intArrayOf(12440, 2, 12344)

        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            Log.d("EglCore", "Shared context provided, will attempt to use it")
        }

        var contextResult = EGL14.eglCreateContext(handle as EGLDisplay, config, context, attrList2, 0)
        // The error is read right after the call, so a failure is caught even if a context object
        // comes back.
        val error = EGL14.eglGetError()

        if (contextResult == EGL14.EGL_NO_CONTEXT || error != EGL14.EGL_SUCCESS) {
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                Log.w("EglCore", "Failed to create context with shared context (error: 0x${Integer.toHexString(error)}), trying without sharing")

                // The retry drops sharing, so the resulting context may not share objects with the
                // caller's context.
                contextResult = EGL14.eglCreateContext(handle as EGLDisplay, config, EGL14.EGL_NO_CONTEXT, attrList2, 0)
                checkEglError("eglCreateContext (fallback)")
            } else {
                checkEglError("eglCreateContext")
            }
        }

        // Covers either path returning no context without checkEglError having thrown.
        if (contextResult == EGL14.EGL_NO_CONTEXT) {
            val finalError = EGL14.eglGetError()
            Log.e("EglCore", "eglCreateContext returned EGL_NO_CONTEXT, error: 0x${Integer.toHexString(finalError)}")
            throw RuntimeException(CommonHelper.concatTwo("eglCreateContext failed: EGL error 0x", Integer.toHexString(finalError)))
        }
        Log.d("EglCore", "EGL context created: $contextResult")
        // Config and context are stored only after both steps have succeeded.
        this.extra = config
        data = contextResult
        } catch (e: RuntimeException) {
            EGL14.eglTerminate(handle as EGLDisplay)
            handle = EGL14.EGL_NO_DISPLAY
            throw e
        }
    }


    constructor(handle: Any?, data: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.handle = handle
        this.data = data
        this.extra = extra
    }


    constructor(kind: Int) {
        this.kind = kind
    }


    /**
     * Must be called on an instance built by the EGL constructor, since it casts handle and reads
     * the config from extra. Types other than Surface or SurfaceTexture are rejected before any
     * EGL call.
     */
    fun createWindowSurface(surface: Any): EGLSurface = with(this) {
        Log.d("EglCore", "createWindowSurface called with: ${surface.javaClass.simpleName}")

        if (surface !is Surface && surface !is SurfaceTexture) {
            Log.e("EglCore", "Invalid surface type: ${surface.javaClass.name}")
            throw RuntimeException(CommonHelper.concatObject(surface, "invalid surface: "))
        }

        val attrList = intArrayOf(EGL14.EGL_NONE)
        val surfaceResult = EGL14.eglCreateWindowSurface(this.handle as EGLDisplay, this.extra as EGLConfig?, surface, attrList, 0)
        checkEglError("eglCreateWindowSurface")

        // This check covers a missing surface that was returned without a pending error code.
        if (surfaceResult == null || surfaceResult == EGL14.EGL_NO_SURFACE) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "eglCreateWindowSurface failed, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("surface was null or EGL_NO_SURFACE")
        }
        Log.d("EglCore", "Window surface created successfully: $surfaceResult")
        return@with surfaceResult
    }



    fun release() {
        // The cast throws when handle is not an EGLDisplay, as with an instance from the kind-only
        // constructor. Because the fields are reset below, a second call passes the cast and skips
        // the EGL calls.
        handle as EGLDisplay
        if (handle != EGL14.EGL_NO_DISPLAY) {
            val noSurface = EGL14.EGL_NO_SURFACE
            // The context is unbound from this thread before it is destroyed; then the thread's
            // EGL state is released and the display is terminated.
            EGL14.eglMakeCurrent(handle as EGLDisplay, noSurface, noSurface, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(handle as EGLDisplay, data as EGLContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(handle as EGLDisplay)
        }
        handle = EGL14.EGL_NO_DISPLAY
        data = EGL14.EGL_NO_CONTEXT
        extra = null
    }

    private fun onCreateStub() {

    }


    private fun onDestroyStub() {

    }


    fun flush() {

    when (this.kind) {

        }
    }



    companion object {

        @JvmField
        val sLock: Any = Any()

        @JvmStatic
        fun checkEglError(s: String) {
            val error = EGL14.eglGetError()
            if (error != 12288) {
                throw RuntimeException(MathUtils2.concatThree(s, ": EGL error: 0x", Integer.toHexString(error)))
            }
        }

    }
}
