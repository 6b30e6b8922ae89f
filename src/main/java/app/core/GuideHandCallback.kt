/*
 * Runs a guide action chosen by id when invoked as a function. Id 1 requests the camera provider
 * and, once its future completes, runs a TaskRunnable on the main thread with the fragment, the
 * future, 0 and the second preview view. Every other id calls the fragment's handleGuideAction.
 */
package app.core

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.example.baseproject.databinding.FragmentGuideHandActionBinding
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment

class GuideHandCallback(
    private val guideHandActionFragment: GuideHandActionFragment,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> {
                guideHandActionFragment.handleGuideAction()
            }
            1 -> {
                val previewView = guideHandActionFragment.binding.previewView2
                val context = guideHandActionFragment.requireContext()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                // The listener runs on the main executor because the future may complete on
                // another thread and the preview view belongs to the UI.
                cameraProviderFuture.addListener(
                    TaskRunnable(guideHandActionFragment,cameraProviderFuture, 0, previewView),
                    ContextCompat.getMainExecutor(context)
                )

            }
            else -> {
                guideHandActionFragment.handleGuideAction()
            }
        }
    }

}
