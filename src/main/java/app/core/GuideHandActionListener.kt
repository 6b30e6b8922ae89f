package app.core

import android.os.Bundle
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.fragment.app.FragmentResultListener
import com.example.baseproject.base.PermissionCallback
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment

/**
 * Handles the permission dialog result and passes camera frames to the hand gesture manager.
 */
class GuideHandActionListener(val fragment: GuideHandActionFragment) : FragmentResultListener, ImageAnalysis.Analyzer {

  override fun onFragmentResult(
    requestKey: String,
    bundle: Bundle
  ) {
    // When this flag is true, the app settings open instead of asking for the permission again.
    val isNeverAskAgain = bundle.getBoolean("key_is_confirm", false)

    if (isNeverAskAgain) {
      fragment.openAppSettings()
    } else {
      val onSuccess = GuideHandCallback(fragment, 1)
      val onDenied = GuideHandCallback(fragment, 2)
      // Only the camera permission is requested, with separate success and denial callbacks.
      val permissions = arrayOf("android.permission.CAMERA")
      fragment.launchPermissionRequest(permissions, PermissionCallback(
        fragment,
        onSuccess,
        onDenied,
        permissions
      ))
    }
  }

  /**
   * Passes the frame to the hand gesture manager, or closes it when there is none.
   */
  override fun analyze(image: ImageProxy) {
    val manager = fragment.handGestureManager

    if (manager != null) {
      manager.processImage(image)
    } else {
      // The frame must be closed here, or CameraX analysis would stop delivering new frames.
      image.close()
    }
  }

}
