/*
 * One adapter serves three CameraX and activity-result callbacks, and each method casts target to
 * the type it needs. The camera characteristics lookup delegates to a compat object. Frame
 * analysis feeds a record fragment and its gesture manager, closing each proxy. Permission results
 * drive either a dialog's permission listener (kind 6) or a social video download.
 */
package app.core

import android.hardware.camera2.CameraCharacteristics
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.screen.trending.base.DownloadPermissionCallback
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment


class MultiCallbackAdapter(val target: Any?, val kind: Int) :
    ActivityResultCallback<Map<String, Boolean>>, ImageAnalysis.Analyzer,
    CameraCharacteristicsProvider {

    /**
     * Here target must be a CameraCharacteristicsCompat; the key lookup is passed straight through
     * to it.
     */
    override fun <T> get(key: CameraCharacteristics.Key<T>): T? = (target as CameraCharacteristicsCompat).get(key)

    override fun analyze(imageProxy: ImageProxy) {
        val fragment = target as BaseTemplateRecordFragment
        if (!fragment.isGlSurfaceReady) {
            // Frames arriving before the GL surface is ready are dropped before onFrameAnalyzed or
            // gesture detection sees them.
            imageProxy.close()
            return
        }
        fragment.onFrameAnalyzed(imageProxy)
        // While recording outside sign mode only every second frame goes to gesture detection
        if (fragment.isRecording && !fragment.isSignMode) {
            // The counter rises before the test, so counts 1, 3, 5 are dropped and 2, 4, 6 go on
            // to the gesture manager.
            fragment.stopFrameCount++
            if ((fragment.stopFrameCount and 1) != 0) {
                imageProxy.close()
                return
            }
        }
        val gm = fragment.gestureManager
        if (gm == null) {
            imageProxy.close()
        } else {
            try {
                gm.processImage(imageProxy)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                // The finally block closes the proxy whether processImage returns or throws,
                // because ImageAnalysis delivers no further frames until each image is closed.
                imageProxy.close()
            }
        }
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        when (kind) {
            6 -> {
                val target = target as BaseDialogFragment<*>
                val permissionsGranted = ArrayList<String>()
                val iterator = result.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val permission = entry.key
                    if (entry.value) {
                        permissionsGranted.add(permission)
                    } else {
                        // A denial with no rationale ends the whole flow with onError for that
                        // permission, skipping the remaining entries and both onStart and
                        // onFinish; a denial that still shows a rationale just continues the loop.
                        if (!target.shouldShowRequestPermissionRationale(permission)) {
                            target.permissionListener?.onError(permission)
                            return
                        }
                    }
                }
                // onFinish needs every entry granted. An empty result, or 2 of 3 granted with the
                // third still showing a rationale, falls through to onStart.
                if (permissionsGranted.isNotEmpty() && permissionsGranted.size == result.size) {
                    target.permissionListener?.onFinish()
                } else {
                    target.permissionListener?.onStart()
                }
            }
            else -> {
                val fragment = target as BaseSocialVideoFragment
                // all on an empty map is true, so an empty result proceeds. currentVideo is
                // cleared afterwards so it is handled only once.
                if (result.all { it.value }) {
                    fragment.currentVideo?.let { DownloadPermissionCallback(fragment, it).onFinish() }
                    fragment.currentVideo = null
                } else {
                    fragment.context?.let {
                        Toast.makeText(it, "Permission denied", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

}
