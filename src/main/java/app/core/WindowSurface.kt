/*
 * Wraps an EGL window surface created through MediaSource2, reading the core's handle as the
 * EGLDisplay and its data as the EGLContext. The two-argument constructor creates the surface and
 * records the display and any Surface. getWidth and getHeight query the surface, and makeCurrent2
 * binds it with the core's context. release destroys it and releases the stored Surface. The
 * companion holds a shared instance and a lock.
 */
package app.core

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface

/**
 * An EGL window surface; a bare instance also serves as a holder whose storage others read.
 */
class WindowSurface {
    /**
     * For the EGL surface: MediaSource2 here, EGLSurface in eglSurface, EGLDisplay in eglDisplay
     * and the Surface in storage.
     */
    var eglCore: Any? = null
    var eglSurface: Any? = null
    var eglDisplay: Any? = null
    var storage: Any? = null
    /**
     * Means "release the stored Surface".
     */
    var dirty: Boolean = false

    /**
     * Leaves every field null and dirty false. makeCurrent2 and release cast eglSurface and
     * eglCore to non-null types, so they need an instance built by the two-argument constructor.
     */
    constructor()

    constructor(
        mEglCore: MediaSource2,
        surface: Any  // Can be Surface or SurfaceTexture
    ) {
        eglCore = mEglCore
        eglSurface = EGL14.EGL_NO_SURFACE
        Log.d("WindowSurface", "Creating WindowSurface from: ${surface.javaClass.simpleName}")
        try {
            eglSurface = mEglCore.createWindowSurface(surface)
            Log.d("WindowSurface", "EGL surface created: ${eglSurface != EGL14.EGL_NO_SURFACE}")
            
            eglDisplay = mEglCore.handle as EGLDisplay
            // Only a Surface goes into storage, so with a SurfaceTexture storage stays null and
            // release has nothing to release.
            if (surface is Surface) {
                storage = surface
                Log.d("WindowSurface", "Surface type: Surface")
            } else if (surface is SurfaceTexture) {
                Log.d("WindowSurface", "Surface type: SurfaceTexture")
            }
            
            // This stays true for a SurfaceTexture too, but release's null-safe call then skips
            // it.
            dirty = true
            // These queries only feed the log, so a -1 here just means a query failed.
            val width = getWidth()
            val height = getHeight()
            Log.d("WindowSurface", "Initial dimensions: ${width}x${height}")
        } catch (e: Exception) {
            StringUtils.logError("Error creating WindowSurface: ", e.message, "WindowSurface", e)
            // The exception is rethrown after logging, so no half-built instance is returned.
            throw e
        }
    }

    /**
     * Returns the width in pixels, or -1 when the surface or display is missing, the EGL query
     * fails, or the query throws.
     */
    fun getWidth(): Int {
        if (eglSurface == EGL14.EGL_NO_SURFACE || eglDisplay == null) {
            Log.w("WindowSurface", "Cannot query width: surface=${eglSurface == EGL14.EGL_NO_SURFACE}, display=${eglDisplay == null}")
            return -1
        }
        
        return try {
            val value = IntArray(1)
            if (!EGL14.eglQuerySurface(eglDisplay as EGLDisplay, eglSurface as EGLSurface, EGL14.EGL_WIDTH, value, 0)) {
                Log.e("WindowSurface", "eglQuerySurface(EGL_WIDTH) failed: error=0x${Integer.toHexString(EGL14.eglGetError())}")
                -1
            } else {
                Log.d("WindowSurface", "Surface width: ${value[0]}")
                value[0]
            }
        } catch (e: Exception) {
            StringUtils.logError("Error querying width: ", e.message, "WindowSurface", e)
            -1
        }
    }

    /**
     * Mirrors getWidth for EGL_HEIGHT, with the same -1 results.
     */
    fun getHeight(): Int {
        if (eglSurface == EGL14.EGL_NO_SURFACE || eglDisplay == null) {
            Log.w("WindowSurface", "Cannot query height: surface=${eglSurface == EGL14.EGL_NO_SURFACE}, display=${eglDisplay == null}")
            return -1
        }
        
        return try {
            val value = IntArray(1)
            if (!EGL14.eglQuerySurface(eglDisplay as EGLDisplay, eglSurface as EGLSurface, EGL14.EGL_HEIGHT, value, 0)) {
                Log.e("WindowSurface", "eglQuerySurface(EGL_HEIGHT) failed: error=0x${Integer.toHexString(EGL14.eglGetError())}")
                -1
            } else {
                Log.d("WindowSurface", "Surface height: ${value[0]}")
                value[0]
            }
        } catch (e: Exception) {
            StringUtils.logError("Error querying height: ", e.message, "WindowSurface", e)
            -1
        }
    }

    /**
     * Binds this surface as both the draw and the read surface with the core's context. Returns
     * false if the display, surface or context is the "no" value, or if eglMakeCurrent fails.
     */
    fun makeCurrent2(): Boolean {
        Log.d("WindowSurface", "makeCurrent() called")
        val surface = eglSurface as EGLSurface
        val core = eglCore as MediaSource2
        val display = core.handle as EGLDisplay
        var result = false
        if (display === EGL14.EGL_NO_DISPLAY) {
            Log.e("EglCore", "makeCurrent called with EGL_NO_DISPLAY")
        } else if (surface === EGL14.EGL_NO_SURFACE) {
            Log.e("EglCore", "makeCurrent called with EGL_NO_SURFACE")
        } else {
            val context = core.data as EGLContext
            if (context === EGL14.EGL_NO_CONTEXT) {
                Log.e("EglCore", "makeCurrent called with EGL_NO_CONTEXT")
            } else if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                val error = EGL14.eglGetError()
                // These errors are expected while the EGL objects are being torn down.
                if (error != EGL14.EGL_BAD_CONTEXT && error != EGL14.EGL_BAD_DISPLAY && error != EGL14.EGL_BAD_SURFACE) {
                    BufferUtils.logError("eglMakeCurrent failed, error: 0x", Integer.toHexString(error), "EglCore")
                } else {
                    BufferUtils.logWarning(
                        "eglMakeCurrent failed with expected error during shutdown: 0x",
                        Integer.toHexString(error), "EglCore"
                    )
                }
            } else {
                result = true
            }
        }
        // After a success, eglDisplay takes the current display, which getWidth and getHeight then
        // use.
        if (result) {
            // Update display if it wasn't available before
            val currentDisplay = EGL14.eglGetCurrentDisplay()
            if (currentDisplay != EGL14.EGL_NO_DISPLAY) {
                eglDisplay = currentDisplay
                Log.d("WindowSurface", "Display updated after makeCurrent")
            }
        }
        return result
    }

    /**
     * Marks the surface gone after destroying it, so later getWidth and getHeight calls return -1
     * without querying EGL.
     */
    fun release() {
        val surface = eglSurface as EGLSurface
        val core = eglCore as MediaSource2
        EGL14.eglDestroySurface(core.handle as EGLDisplay, surface)
        eglSurface = EGL14.EGL_NO_SURFACE
        // The stored Surface is released only when dirty is set, but storage is cleared either
        // way.
        if (dirty) {
            (storage as Surface?)?.release()
        }
        storage = null
    }

    companion object {
        @JvmField
        @Volatile
        var instance: WindowSurface? = null

        @JvmField
        val lock = AppHelper(26)

    }
}
