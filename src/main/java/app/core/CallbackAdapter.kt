/*
 * Reacts to a multi-permission request result for a PostDetailFragment and restarts an Animator
 * when an animation ends. Permissions are checked in map order, and the first denied one without a
 * rationale stops everything. Navigation happens only when all entries were granted. It then goes
 * to the image gallery or to the template's fragment.
 */
package app.core

import android.animation.Animator

import androidx.activity.result.ActivityResultCallback

import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.google.android.material.animation.AnimatableView


/**
 * One adapter for several callback interfaces. The cast applied to target depends on the method
 * called, so a target of the wrong type throws ClassCastException.
 */
class CallbackAdapter(
    val target: Any,
    val kind: Int,
) : ActivityResultCallback<Map<String, Boolean>>,
    AnimatableView.Listener
{
    override fun onActivityResult(result: Map<String, Boolean>) {
        val target = target as PostDetailFragment

        val permissions = result as Map<*, *>
        val shouldShowPermissions = arrayListOf<String>()
        // A denied permission with a rationale is skipped. Without a rationale it opens the
        // settings dialog and the callback returns at once.
        for ((permission, isGranted) in permissions.entries) {
            permission as String
            if (isGranted as Boolean) {
                shouldShowPermissions.add(permission)
            } else {
                if (!target.shouldShowRequestPermissionRationale(permission)) {
                    target.showPermissionSettingDialog(permission)
                    return
                }
            }
        }
        if (shouldShowPermissions.isNotEmpty()) {
            // For example, 2 granted of 2 navigates, while 1 of 2 does nothing.
            if (shouldShowPermissions.size == permissions.size) {
                // A null template ends the callback without navigating.
                val template = target.template ?: return
                // Permissions granted, proceed with template navigation
                if (template.imageCount > 0) {
                    // A template with at least one image opens the gallery. Otherwise the record
                    // view model is flagged as opened from a template before the fragment id for
                    // template.id is looked up.
                    target.navigateTo(R.id.imageGalleryFragment)
                } else {
                    target.recordViewModel.openedFromTemplate = true
                    target.navigateTo(BaseFragment.getTemplateFragmentId(template.id))
                }
            }
        }
    }

    // Here target must be an Animator.
    override fun onAnimationEnd() {
        (target as Animator).start()
    }
}
