/*
 * Handles two results for a BaseFragment. A permission request result is sorted into all granted,
 * rationale available, or permanently refused, and reported to the fragment's permissionListener.
 * A confirm dialog result opens app settings when the user confirmed.
 */
package app.core

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import com.example.baseproject.base.BaseFragment

class PermissionResultHandler(
    private val fragment: BaseFragment<*>,
) : ActivityResultCallback<Map<String, Boolean>>, FragmentResultListener {
    /**
     * Denied means requested, not a storage permission, deduplicated, and not mapped to true in
     * the result; a permission missing from the map counts as denied.
     */
    override fun onActivityResult(result: Map<String, Boolean>) {

        // Chỉ lấy các quyền được yêu cầu, bỏ qua storagePermissions
        val deniedPermissions = fragment.requestedPermissions
            .filterNot { fragment.storagePermissions.contains(it) }
            .distinct()
            .filterNot { result[it] == true }

        if (deniedPermissions.isNotEmpty()) {
            // A denied permission with no rationale to show is treated as permanently refused and
            // reported through onError. If every denial still allows a rationale, onStart is
            // called instead.
            val permissionRejected =
                deniedPermissions.find { !fragment.shouldShowRequestPermissionRationale(it) }
            // cờ hiệu cấm vĩnh viễn
            permissionRejected?.let {
                fragment.permissionListener?.onError(permissionRejected)
            } ?: fragment.permissionListener?.onStart()


        } else {
            // tất cả quyền được cấp
            fragment.permissionListener?.onFinish()
        }
    }

    override fun onFragmentResult(
        requestKey: String,
        result: Bundle,
    ) {
        // A missing key defaults to false, so only an explicit confirmation opens settings.
        if (result.getBoolean("key_is_confirm", false)) {
            fragment.openAppSettings()
        }
    }
}
