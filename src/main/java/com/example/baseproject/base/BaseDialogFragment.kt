/*
 * Base for dialog fragments that draw their content through a view binding and can request runtime
 * permissions and log analytics. onCreateView inflates the binding through bindingInflater,
 * registers a back callback and calls initView; onViewCreated then calls bindView and loadData, so
 * subclasses only fill in those hooks. checkPermission picks a permission set by SDK level, stores
 * a kind 0 PermissionCallback in permissionListener and launches the request. The launcher,
 * registered as a property so it exists before the fragment is created, hands the result to that
 * listener's onFinish and clears it. onResume logs a screen view, and trackEvent logs custom
 * events with a version suffix.
 */
package com.example.baseproject.base

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import app.core.ConfirmDialogData
import app.core.ConfirmDialogView
import app.core.LoadListener
import app.core.withAttachedContext
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.ConfirmDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

abstract class BaseDialogFragment<DialogBinding : ViewBinding>(
    val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogBinding
) : DialogFragment() {

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogBinding
        private set

    /**
     * Resolved by requireContext on first read and cached after that, so the first read must
     * happen while the fragment is attached.
     */
    val lazyContext by lazy { requireContext() }

    private val storagePermissions = listOf(
        "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /*Permission Notify*/
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        permissionListener?.onFinish()
        // Cleared once onFinish has run, so each result is handled only by the listener set in its
        // own checkPermission call.
        permissionListener = null
    }

    /**
     * The handler is empty and always enabled, so while this view exists, back presses dispatched
     * to the activity are consumed and do nothing.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }

    /*
     * initView runs in onCreateView, then bindView and loadData in onViewCreated; a subclass
     * overrides those it needs, the binding ones with the binding as receiver.
     */
    open fun DialogBinding.initView() {}
    open fun DialogBinding.bindView() {}
    open fun loadData() {}

    open fun setupCallbacks(){
        withAttachedContext { }
    }

    fun launchWithContext(value: Int, flag: Boolean = false) {
        withAttachedContext { }
    }

    private val fullScreen = true

    /**
     * Subclasses override this to make getTheme pick DialogModal instead of DialogFullScreen; the
     * default returns true.
     */
    open fun isFullScreen(): Boolean {
        return fullScreen
    }

    override fun getTheme(): Int {
        return if (isFullScreen()) R.style.DialogFullScreen else R.style.DialogModal
    }

    /**
     * Holds the callback for the pending permission request; checkPermission sets it and the
     * launcher result clears it.
     */
    var permissionListener: LoadListener? = null

    /**
     * CAMERA is last in every set, which matters because PermissionCallback passes the array's
     * last entry to showPermissionRationale; on SDK 33, for example, the request is
     * READ_MEDIA_IMAGES plus CAMERA.
     */
    fun checkPermission(onSuccess: () -> Unit) {
        val sdkInt = Build.VERSION.SDK_INT
        val permissions = if (sdkInt >= 34) {
            arrayOf(
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.CAMERA"
            )
        } else if (sdkInt >= 33) {
            arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
        } else {
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
        }
        // Kind 0 makes PermissionCallback route prompts back to showPermissionRationale on this
        // fragment.
        val listener = PermissionCallback(this, permissions, onSuccess, 0)
        permissionListener = listener
        permissionLauncher.launch(permissions)
    }

    /**
     * Only CAMERA has title and content text; any other permission leaves both empty. Nothing is
     * shown while the fragment is detached, because context is null then.
     */
    fun showPermissionRationale(permission: String) {
        val title: String
        val content: String
        when (permission) {
            "android.permission.CAMERA" -> {
                title = this.resources.getString(R.string.app_wants_camera_access)
                content = this.resources.getString(R.string.go_to_setting_enable_camera_access)
            }

            else -> {
                title = ""
                content = ""
            }
        }

        context?.let {
            val data = ConfirmDialogData(it).apply {
                type = ConfirmDialog.DialogType.CONFIRM
                iconRes = R.drawable.ic_open_setting
                this.title = title
                this.content = content
                laterText = this@BaseDialogFragment.resources.getString(R.string.later)
                goToSettingText = this@BaseDialogFragment.resources.getString(R.string.go_to_setting)
            }
            val dialog = ConfirmDialogView(it).apply {
                this.data = data
            }
            // Opens the app's system settings page
            dialog.callback = {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null)
                    )
                )
            }
            dialog.show()
        }
    }

    /**
     * Not cancelable, so a tap outside or a back press does not dismiss it; the transparent
     * background leaves the layout to draw its own frame.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            this@BaseDialogFragment.setCancelable(false)

            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            window?.setWindowAnimations(R.style.FadeTransition)
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = bindingInflater.invoke(inflater, container, false)

        // Bound to viewLifecycleOwner, so the callback goes away with the view; onDestroyView also
        // removes it directly.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)

        binding.initView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback.remove()
    }

    /**
     * Logs screen_view on every resume, using the class's simple name as both screen name and
     * class; this is skipped while detached.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            val screenName = this::class.java.simpleName
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            }
            FirebaseAnalytics.getInstance(it).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /**
     * Uses the same 40-character rule as BaseActivity, reading the version name again for the
     * suffix. If anything throws, the stack trace is printed and the bare event name is logged
     * instead.
     */
    fun trackEvent(eventName: String) {
        try {
            val versionName = context?.let { getVersionName(it) }
            val finalEventName = if (versionName.isNullOrEmpty()) eventName
            else {
                val tempFinalEventName = eventName + "_" + context?.let { getVersionName(it) }
                if (tempFinalEventName.length <= 40) eventName + "_" + context?.let { getVersionName(it) }
                else eventName
            }
            val analyticInstance = FirebaseAnalyticManager.getInstance()
            analyticInstance.logEvent(finalEventName)
        } catch (ex: Exception) {
            ex.printStackTrace()
            val analyticInstance = FirebaseAnalyticManager.getInstance()
            analyticInstance.logEvent(eventName)
        }
    }

    /**
     * Lays the window out edge to edge and hides the navigation bar; a swipe shows the bars for a
     * short time. This is reapplied on every start.
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)

            WindowCompat.getInsetsController(window, window.decorView)?.apply {
                hide(WindowInsetsCompat.Type.navigationBars())

                systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    /**
     * Final, so the hook order is fixed: bindView and loadData run only after initView has run in
     * onCreateView.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bindView()
        loadData()
    }


}
