/*
 * Routes permission-request events to the fragment that owns the request. onStart and onError show
 * the owner's settings prompt for kinds 0 and 1, or run the fallback for kind 2. onFinish runs
 * after the request result: kinds 0 and 1 call hasStoragePermission and either launch onAllow or
 * prompt again. Launching goes to the main dispatcher in the owner's lifecycleScope, so a pending
 * onAllow is cancelled if the owner is destroyed. The owner must create it, store it and then
 * launch the request, as BaseDialogFragment.checkPermission does.
 */
package com.example.baseproject.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.LoadListener
import app.core.hasStoragePermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Permission listener shared by three owners, selected by [kind]:
 * 0 = [BaseDialogFragment], 1 = [BaseFragment], 2 = [GuideHandActionFragment].
 * [extra] holds the requested permissions for kinds 0 and 1, or the fallback action for kind 2.
 */
@Suppress("UNCHECKED_CAST")
class PermissionCallback private constructor(
    private val kind: Int,
    private val fragment: Fragment,
    private val extra: Any,
    private val onAllow: () -> Unit,
) : LoadListener {

    /**
     * The caller passes kind 0 or 1 here, because any other value reaches branches that cast
     * extra, which here is an array, to a function.
     */
    constructor(
        fragment: Fragment,
        permissions: Array<String>,
        onAllow: () -> Unit,
        kind: Int,
    ) : this(kind, fragment, permissions, onAllow)

    /**
     * Always builds kind 2, with onDenied stored as extra so it serves as the fallback in onStart
     * and onError.
     */
    constructor(
        fragment: Fragment,
        onAllow: () -> Unit,
        onDenied: () -> Unit,
        permissions: Array<String>,
    ) : this(2, fragment, onDenied, onAllow)

    override fun onStart() {
        when (kind) {
            0 -> {
                // The prompt uses the array's last entry, which is CAMERA for BaseDialogFragment's
                // sets; an empty array would make last() throw NoSuchElementException.
                val permission = (extra as Array<String>).last()
                (fragment as BaseDialogFragment<*>).showPermissionRationale(permission)
            }
            1 -> {
                val permission = (extra as Array<String>).last()
                (fragment as BaseFragment<*>).showPermissionSettingDialog(permission)
            }
            else -> (extra as () -> Unit).invoke()
        }
    }

    /**
     * Unlike onStart, the prompt uses the permission passed in rather than the last requested one.
     */
    override fun onError(permission: String) {
        when (kind) {
            0 -> (fragment as BaseDialogFragment<*>).showPermissionRationale(permission)
            1 -> (fragment as BaseFragment<*>).showPermissionSettingDialog(permission)
            else -> (extra as () -> Unit).invoke()
        }
    }

    override fun onFinish() {
        when (kind) {
            0 -> {
                val owner = fragment as BaseDialogFragment<*>
                val context = owner.context
                // A detached owner has no context, so the result is dropped and neither onAllow
                // nor a prompt runs.
                if (context != null) {
                    if (hasStoragePermission(context)) {
                        owner.lifecycleScope.launch(Dispatchers.Main) {
                            onAllow.invoke()
                        }
                    } else {
                        owner.showPermissionRationale((extra as Array<String>).last())
                    }
                }
            }
            1 -> {
                val owner = fragment as BaseFragment<*>
                val context = owner.context
                if (context != null) {
                    if (hasStoragePermission(context)) {
                        owner.lifecycleScope.launch(Dispatchers.Main) {
                            onAllow.invoke()
                        }
                    } else {
                        owner.showPermissionSettingDialog((extra as Array<String>).last())
                    }
                }
            }
            else -> {
                // Kind 2 skips the hasStoragePermission check and runs onAllow whenever the owner
                // is still attached.
                val owner: Fragment = fragment
                if (owner.context != null) {
                    owner.lifecycleScope.launch(Dispatchers.Main) {
                        onAllow.invoke()
                    }
                }
            }
        }
    }
}
