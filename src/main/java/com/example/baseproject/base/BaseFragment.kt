/*
 * Gives every screen a shared base. It inflates the screen's view binding, runs the screen's setup
 * hooks once per view, and routes back presses, navigation and ads through shared gates. Setup
 * starts from onViewCreated: at once inside a pager, otherwise after 500 ms. With no enter
 * animation, onCreateAnimation or onCreateAnimator starts it instead, and performInit's flag keeps
 * it to one run per view. Back presses, navigateTo and navigateToByPattern hand their action to
 * handleActionAds unless told to skip it; the action runs after any interstitial closes or is
 * skipped. Permission requests store the asked set and listener on the fragment before launching,
 * and onResume reports the screen to analytics and the ad manager.
 */
package com.example.baseproject.base

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.core.FragmentAnimationListener
import app.core.FragmentAnimatorListener
import app.core.LoadListener
import app.core.PermissionResultHandler
import app.core.eLog
import app.core.logErrorWithMessage
import app.core.withAttachedContext
import com.example.baseproject.R
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.dialog.DialogPermissionSetting
import com.sdk.android_xcore.common.SessionShowTime
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.InterstitialState
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.iaa.RewardedState
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses pass their binding's three-argument inflate function, such as a generated
 * Binding::inflate reference; onCreateView calls it with attachToParent false.
 */
abstract class BaseFragment<BD : ViewBinding>(private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BD) :
    Fragment() {

    /**
     * Non-null only from onCreateView to onDestroyView. performInit reads this field directly, so
     * a delayed call after the view is gone finds null instead of throwing.
     */
    private var _binding: BD? = null

    /*
     * The steps of a screen's first show, in the order performInit runs them; a subclass
     * overrides those it needs. The binding ones take the binding as receiver.
     */
    open fun BD.onViewBound() {}
    open fun BD.initView2() {}
    open fun BD.initView() {}
    open fun BD.initListener() {}
    open fun initObserver() {}
    open fun initData() {}
    open fun setupData() {}

    /**
     * Computed once per instance from the runtime class. For example, PhotoEditFragment becomes
     * PhotoEdit, then Photo_Edit, then photo_edit_screen. The regex only splits a lowercase letter
     * from a following capital, so HomeUIFragment gives home_ui_screen.
     */
    val screenName: String = this::class.simpleName
        ?.replace("Fragment", "")          // bỏ "Fragment"
        ?.replace(Regex("([a-z])([A-Z])")) { // thêm "_" giữa các từ
            "${it.groups[1]!!.value}_${it.groups[2]!!.value}"
        }
        ?.lowercase()                      // chuyển sang lower-case
        ?.plus("_screen")                  // nối hậu tố
        ?: "unknown_screen"  // fallback an toàn

    /**
     * Lớn cho phép truy cập an toàn binding giữa onCreateView và onDestroyView.
     * Ném lỗi nếu truy cập ngoài vòng đời view để báo hiệu rõ ràng.
     */
    val binding: BD
        get() = _binding ?: throw IllegalStateException("Binding is only valid between onCreateView and onDestroyView")

    // Lazy ViewModel chung của Activity
    val mainViewModel: MainViewModel by activityViewModels()

    /**
     * The activity's shared MainViewModel. Subclasses and helpers read it as [viewModel] (the
     * extension below), which a subclass's own view model of that name takes precedence over.
     */
    fun getViewModel(): MainViewModel = mainViewModel
    /**
     * Becomes true in onDestroyView, the same point from which binding throws.
     */
    var isViewDestroyed = false

    /**
     * Lazy load nội dung tab chỉ khi được hiển thị.
     * Dùng TRƯỚC initView/initData.
     */
    var isViewInitialized = false
        private set
    /**
     * Created enabled, but onViewCreated, onPause and onResume set isEnabled so that only a
     * resumed screen consumes back. It forwards to onBack, so overriding onBack or onBackPressed
     * changes what back does.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBack()
        }
    }

    /**
     * What back does on this screen; by default [onBackPressed].
     */
    open fun onBack() {
        onBackPressed()
    }

    /**
     * Shows the interstitial (through the ad gate), then leaves the screen.
     */
    open fun showInterAd() {
        handleActionAds {
            findNavController().popBackStack()
        }
    }

    /**
     * By default, back goes through the ad gate before popping, so the pop may wait for an
     * interstitial to close. A page inside another screen (home's tabs) leaves as that screen does.
     */
    open fun onBackPressed() {
        (parentFragment as? BaseFragment<*>)?.let { it.onBack(); return }
        // Only a screen without a BaseFragment parent reaches this. The pop waits on the ad gate,
        // so after an interstitial it comes about 100 ms after the ad closes.
        handleActionAds {
            findNavController().popBackStack()
        }
    }

    private val defaultNavOptions: NavOptions by lazy {
        buildNavOptions(false)
    }

    var permissionListener: LoadListener? = null
    var requestedPermissions: Set<String> = emptySet()
        private set

    val storagePermissions: Set<String> = setOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Registered in a property initializer, while the fragment is being constructed. The Activity
     * Result API requires registration before the fragment is created; launching may happen any
     * time after.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        PermissionResultHandler(this)
    )

    // Dùng khi không dựng được NavOptions từ NavController hiện tại
    private val fallbackNavOptions: NavOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.enter_from_right)
        .setExitAnim(R.anim.exit_to_left)
        .setPopEnterAnim(R.anim.enter_from_left)
        .setPopExitAnim(R.anim.exit_to_right)
        .build()

    /**
     * Builds options with the screens' slide animations. With popUpTo, the current destination is
     * popped inclusively, so from stack A, B, navigating from B to C leaves A, C. With singleTop,
     * a destination already on top is reused instead of stacked again.
     */
    private fun buildNavOptions(popUpTo: Boolean, singleTop: Boolean = false): NavOptions {
        return try {
            val builder = NavOptions.Builder()
            val currentDestinationId = findNavController().currentDestination?.id
            // With no current destination, the pop is dropped even when popUpTo was asked for.
            if (popUpTo && currentDestinationId != null) {
                builder.setPopUpTo(currentDestinationId, true)
            }
            builder.setLaunchSingleTop(singleTop)
            builder.setEnterAnim(R.anim.enter_from_right)
            builder.setExitAnim(R.anim.exit_to_left)
            builder.setPopEnterAnim(R.anim.enter_from_left)
            builder.setPopExitAnim(R.anim.exit_to_right)
            builder.build()
        } catch (e: Exception) {
            e.logErrorWithMessage("Navigation failed: ", "NavigationError")
            fallbackNavOptions
        }
    }

    /**
     * Kiểm tra xem các quyền được yêu cầu đã được cấp hay chưa.
     * Nếu chưa, sẽ mở dialog yêu cầu, và gọi callback nếu được cấp.
     */
    fun checkAndRequestPermissions(onSuccess: () -> Unit) {
        // CAMERA is in every set; the storage part follows the API level. Level 34 and up adds
        // partial photo access, level 33 asks for READ_MEDIA_IMAGES, and older levels ask for
        // READ_EXTERNAL_STORAGE.
        val permissionsToRequest = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.CAMERA
            )

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )

            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        val validatedPermissions = permissionsToRequest
        // The PermissionCallback built here becomes permissionListener. It holds this fragment,
        // the same array and onSuccess.
        launchPermissionRequest(validatedPermissions, PermissionCallback(this, validatedPermissions, onSuccess, 1))
    }

    /**
     * Stores the asked set and the listener on the fragment before launching, replacing any
     * earlier request's values. A second request made before the first returns therefore leaves
     * only the second's listener. The launcher's PermissionResultHandler is built with this
     * fragment, which holds both values.
     */
    fun launchPermissionRequest(
        permissions: Array<String>,
        listener: LoadListener
    ) {
        requestedPermissions = permissions.toSet()
        permissionListener = listener
        permissionLauncher.launch(permissions)
    }

    /**
     * The ad gate in front of navigation and back. Depending on preferences and the home show
     * time, it either runs the callback at once or shows an interstitial and runs it once the ad
     * ends. Only the AdNotAvailable, ShowFailed and Dismissed states run the callback;
     * AlreadyLoading and any other state do not.
     */
    fun handleActionAds(callback: () -> Unit) {
        val isSetupAll = PreferenceHelper.getInstance().getValue("IS_SHOW_INTER_ACTION_NEW", false)

        // With this flag on, the action passes straight through here; handleActionAdsNew is the
        // method that shows ads in that mode.
        if (isSetupAll) {
            callback()
        } else {
            val lastAdTime = SessionShowTime.get("home_show_time")
            val homeStartShowTime = PreferenceHelper.getInstance().getValue("HOME_START_SHOW_INTER_TIME", 0L)
            val timeDiff = System.currentTimeMillis() - lastAdTime
            val timeDiffSeconds = timeDiff / 1000

            // Both times are read as seconds. If home_show_time was 60 s ago and the threshold is
            // 30, then 60 >= 30 and the ad is tried. At 20 s, or with a stored time of 0, the
            // callback runs at once.
            if (timeDiffSeconds >= homeStartShowTime && lastAdTime != 0L) {
                activity?.let {
                    ADSManager.getInstance().showFullAdsCircle(
                        it,
                        Placement.ADS_INTER_ALL.txt
                    ) { state ->
                        when (state) {
                            is InterstitialState.AdNotAvailable,
                            is InterstitialState.ShowFailed,
                            is InterstitialState.Dismissed -> {
                                // The 100 ms delay runs on lifecycleScope, so it is cancelled if
                                // the fragment is destroyed first, and the callback then never
                                // runs.
                                lifecycleScope.launch {
                                    delay(100)
                                    callback()
                                }
                            }
                            is InterstitialState.AlreadyLoading -> {
                                // ignore
                            }
                            is InterstitialState.ShowSuccess -> {
                                // A successful show does not run the callback; 500 ms later the
                                // window's no-limits layout flag is cleared again through
                                // withAttachedContext.
                                lifecycleScope.launch {
                                    delay(500)
                                    withAttachedContext {
                                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                    }
                                }
                            }
                            else -> {
                                // Các state khác như Loading, Ready
                            }
                        }
                    }
                }
            } else {
                Logs.d(" + ads_inter not match homeStartShowTime")
                callback()
            }
        }
    }

    /**
     * The mode used when IS_SHOW_INTER_ACTION_NEW is on. It spaces interstitials by at least 30
     * seconds from INTER_ACTION_NEW_LAST_SHOW_TIME, which it only reads. With the flag off, the
     * callback runs at once.
     */
    fun handleActionAdsNew(callback: () -> Unit) {
        val isSetupAll = PreferenceHelper.getInstance().getValue("IS_SHOW_INTER_ACTION_NEW", false)

        if (isSetupAll) {
            val lastAdTime = PreferenceHelper.getInstance().getValue("INTER_ACTION_NEW_LAST_SHOW_TIME", 0L)

            // If the ad was shown 10 s ago, 10 < 30, so it is skipped and the callback runs now.
            // At 45 s, or with a stored time of 0, an ad is tried.
            if (lastAdTime != 0L && ((System.currentTimeMillis() - lastAdTime) / 1000) < 30) {
                Logs.d(" + ads_inter new not match interval")
                callback()
                return
            }
            val currentActivity = activity
            if (currentActivity != null) {
                // The states are handled as in handleActionAds: only ending states run the
                // callback after 100 ms.
                ADSManager.getInstance().showFullAdsCircle(
                    currentActivity,
                    Placement.ADS_INTER_ALL.txt
                ) { state ->
                    when (state) {
                        is InterstitialState.AdNotAvailable,
                        is InterstitialState.ShowFailed,
                        is InterstitialState.Dismissed -> {
                            lifecycleScope.launch {
                                delay(100)
                                callback()
                            }
                        }
                        is InterstitialState.AlreadyLoading -> {
                            // ignore
                        }
                        is InterstitialState.ShowSuccess -> {
                            lifecycleScope.launch {
                                delay(500)
                                withAttachedContext {
                                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                }
                            }
                        }
                        else -> {
                            // Các state khác như Loading, Ready
                        }
                    }
                }
            } else {
                // Without an activity no ad can be shown, so the action goes on without one.
                callback()
            }
        } else {
            callback()
        }
    }

    /**
     * The callback runs only once the rewarded ad has ended, failed or was unavailable. It does
     * not depend on whether a reward was earned, and nothing runs without an activity.
     */
    fun handleRewardAds(callback: () -> Unit) {
        activity?.let {
            ADSManager.getInstance().showRewardAdsCircle(
                it,
                Placement.ADS_REWARD.txt
            ) { state ->
                when (state) {
                    is RewardedState.AdNotAvailable,
                    is RewardedState.ShowFailed,
                    is RewardedState.Dismissed -> {
                        lifecycleScope.launch {
                            delay(100)
                            callback()
                        }
                    }
                    is RewardedState.AlreadyLoading -> {
                        // ignore
                    }
                    is RewardedState.ShowSuccess -> {
                        // ignore
                    }
                    else -> {
                        // Các state khác như Loading, Ready
                    }
                }
            }
        }
    }


    /**
     * Prepares each new view: window flag, back handling, and the moment setup runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every screen starts with the no-limits layout flag off, the same flag the interstitial
        // success paths clear.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Tied to viewLifecycleOwner, so the registration ends with this view and is redone for
        // the next one.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        // Follows the resumed state, which is normally false here; onResume turns it on.
        backPressedCallback.isEnabled = isResumed

        // Reset for each new view, so returning to this screen from the back stack runs the setup
        // hooks again on the new binding.
        isViewInitialized = false


        var parent: Any? = parentFragment
        parent = parentFragment?.parentFragment

        val parentView = view.parent

        if (parentView is View) {
            // Any parent class whose name contains ViewPager counts. Such a page runs setup at
            // once instead of waiting.
            val isViewPager = parentView.javaClass.name.contains("ViewPager")
            if (isViewPager) {
                performInit()
                return
            }
        }

        // If the view is destroyed within the 500 ms, performInit returns because _binding is
        // already null. If an earlier path already ran setup, the flag stops a second run.
        view.postDelayed({
            performInit()
        }, 500)
    }

    /**
     * Declared final, so subclasses cannot bypass the setup trigger. A nextAnim of 0 means no
     * animation, and on enter setup starts right away.
     */
    final override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) {
            if (enter && !isViewInitialized) performInit()
            return null
        }


        return try {
            // A resource that is not a view animation fails here. Returning null lets
            // FragmentManager go on to onCreateAnimator, and the 500 ms post still runs setup.
            val anim = AnimationUtils.loadAnimation(context, nextAnim)
            anim.setAnimationListener(FragmentAnimationListener(this, enter))
            anim
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Same rule as onCreateAnimation, for animator resources. On a load failure there is no
     * animation, and setup is left to the delayed post.
     */
    final override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        if (nextAnim == 0) {
            if (enter && !isViewInitialized) performInit()
            return null
        }

        return try {
            AnimatorInflater.loadAnimator(requireContext(), nextAnim).apply {
                addListener(FragmentAnimatorListener(this@BaseFragment, enter))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // FragmentManager adds the returned root to the container itself, so inflating attached
        // would add it a second time.
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    /**
     * After this, binding throws and performInit does nothing until onCreateView sets a new
     * binding.
     */
    override fun onDestroyView() {
        backPressedCallback.remove()
        isViewDestroyed = true
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // A paused screen, such as one behind another, stops taking back presses.
        backPressedCallback.isEnabled = false    // Ngưng lắng nghe khi ẩn
    }


    /**
     * Runs on every resume, so each return to this screen is logged again.
     */
    override fun onResume() {
        super.onResume()
        backPressedCallback.isEnabled = true     // Bật lại khi hiện

        screenName.also { name ->
            val className = this::class.java.simpleName
            // Analytics gets the raw class name, for example PhotoEditFragment. The event and ad
            // manager get screenName, for example photo_edit_screen.
            FirebaseAnalyticManager.getInstance().logScreenView(className)
            logEventWithVersion(name)
            ADSManager.getInstance().setScreenName(name)
        }
    }

    /**
     * Appends the app version to the event name only if the result fits 40 characters, the
     * Firebase limit on event names.
     */
    fun logEventWithVersion(event: String) {
        try {
            val versionSuffix = context?.getVersionName()

            val eventName = buildString {
                append(event)
                if (!versionSuffix.isNullOrEmpty()) {
                    // The check counts the event, the underscore and the version. A 30-character
                    // event with a 5-character version gives 36 and keeps the suffix; a
                    // 10-character version gives 41 and the plain event is logged.
                    val withVersion = "$event" + "_$versionSuffix"
                    if (withVersion.length <= 40) {
                        append("_$versionSuffix")
                    }
                }
            }

            FirebaseAnalyticManager.getInstance().logEvent(eventName)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseAnalyticManager.getInstance().logEvent(event)
        }
    }

    /**
     * Runs the setup hooks at most once per view. It can be called from onViewCreated, its delayed
     * post or the animation hooks in any order.
     */
    fun performInit() {
        if (isViewInitialized || _binding == null) return

        // Set before the hooks run, so a hook that triggers performInit again returns at once.
        isViewInitialized = true
        "DevLog: Kích hoạt initView cho ${this::class.java.simpleName}".eLog()
        // Order is onViewBound, then initView2, then initData; the forms added since run in
        // between (views, then listeners and observers) and after (setupData).
        binding.onViewBound()
        binding.initView2()
        binding.initView()
        binding.initListener()
        initObserver()
        initData()
        setupData()
    }


    /**
     * Opens this app's page in system Settings; the package URI picks the app by packageName.
     */
    fun openAppSettings() {
        try {
            // Returns when the fragment is detached. The catch covers startActivity failures, such
            // as no activity handling the intent.
            context ?: return
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context?.packageName, null)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the permission settings dialog, at most once at a time per child fragment manager.
     */
    fun showPermissionSettingDialog(permission: String) {
        // Skipped once state is saved, since FragmentManager forbids that show transaction after
        // onSaveInstanceState.
        if (!isAdded || isStateSaved) return

        val tag = "DialogPermissionSetting"

        // A dialog already present under the same tag means one is showing, so a repeat call does
        // nothing.
        if (childFragmentManager.findFragmentByTag(tag) != null) return

        // The key is unique per screen class and permission, for example
        // DialogPermissionSetting_HomeFragment_android.permission.CAMERA, so results do not cross
        // between screens.
        val requestKey = "${tag}_${this::class.java.simpleName}_$permission"

        // Bound to viewLifecycleOwner, so the listener is dropped when this view is destroyed.
        childFragmentManager.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner,
            PermissionResultHandler(this)
        )

        DialogPermissionSetting().apply {
            arguments = bundleOf(
                "arg_request_key" to requestKey
            )
        }.show(childFragmentManager, tag)

    }

    /**
     * Điều hướng đến fragment khác với animation, popUpTo, và xử lý logic quảng cáo.
     *
     */
    fun navigateTo(
        destinationId: Int,
        popUpTo: Boolean = false,
        delayToPostUi: Boolean = false,
        bundle: Bundle = Bundle(),
        complete: () -> Unit = {}
    ) = navigate(destinationId, popUpTo, false, delayToPostUi, bundle, complete)

    /**
     * The same navigation under the parameter names the screens use: the destination under any
     * of its names; clear, clearPrevious, clearPreviousStack, clearBackstack, popCurrent, isFinish
     * (or addToBackStack = false) pop the current screen; launchSingleTop, isSingleTop and
     * duplicateOnly reuse a destination already on top; bShowInterAds = false skips the ad gate.
     */
    fun navigateTo(
        id: Int = 0,
        destinationId: Int = 0,
        idResource: Int = 0,
        fragmentId: Int = 0,
        fragmentActionId: Int = 0,
        clear: Boolean = false,
        clearPrevious: Boolean = false,
        clearPreviousStack: Boolean = false,
        clearBackstack: Boolean = false,
        popCurrent: Boolean = false,
        isFinish: Boolean = false,
        addToBackStack: Boolean = true,
        launchSingleTop: Boolean = false,
        isSingleTop: Boolean = false,
        duplicateOnly: Boolean = false,
        bShowInterAds: Boolean = true,
        data: Bundle = Bundle(),
        args: Bundle = data,
    ) = navigate(
        listOf(id, destinationId, idResource, fragmentId, fragmentActionId).firstOrNull { it != 0 } ?: 0,
        clear || clearPrevious || clearPreviousStack || clearBackstack || popCurrent || isFinish || !addToBackStack,
        launchSingleTop || isSingleTop || duplicateOnly,
        !bShowInterAds,
        args,
    ) {}

    /**
     * Goes to destinationId, first popping the back stack to popUpToId (itself too when
     * inclusive); a destinationId already on top is reused.
     */
    fun navigateToByPattern(popUpToId: Int, destinationId: Int, inclusive: Boolean) {
        // Navigation waits on the same ad gate as back, and failures are only logged.
        handleActionAds {
            lifecycleScope.launch {
                try {
                    // On stack Home, List, Detail, calling with popUpToId Home and inclusive false
                    // then navigating to Result leaves Home, Result; with inclusive true, Home
                    // goes too.
                    val options = NavOptions.Builder()
                        .setPopUpTo(popUpToId, inclusive)
                        .setLaunchSingleTop(true)
                        .setEnterAnim(R.anim.enter_from_right)
                        .setExitAnim(R.anim.exit_to_left)
                        .setPopEnterAnim(R.anim.enter_from_left)
                        .setPopExitAnim(R.anim.exit_to_right)
                        .build()
                    findNavController().navigate(destinationId, null, options)
                } catch (e: Exception) {
                    e.logErrorWithMessage("Navigation failed: ", "NavigationError")
                }
            }
        }
    }

    /**
     * Leaves the screen; the pop plays the navigation's pop animation (a translate by default).
     */
    fun navigateBackWithAnimation(type: Int = TRANSLATE) {
        try {
            // The pop plays the pop animations of the options the screen was opened with; the
            // catch covers a fragment outside a NavHost.
            findNavController().popBackStack()
        } catch (e: Exception) {
            e.logErrorWithMessage("Navigation failed: ", "NavigationError")
        }
    }

    /**
     * The shared path of navigateTo and navigateToAction. delayToPostUi true skips the ad gate and
     * runs the action through withAttachedContext; false sends it through handleActionAds.
     */
    private fun navigate(
        destinationId: Int,
        popUpTo: Boolean,
        singleTop: Boolean,
        delayToPostUi: Boolean,
        bundle: Bundle,
        complete: () -> Unit
    ) {
        val action = {
            lifecycleScope.launch {
                try {
                    // Options are built when the action runs, so the pop target is whatever
                    // destination is current then.
                    val options = buildNavOptions(popUpTo, singleTop)
                    findNavController().navigate(destinationId, bundle, options)
                } catch (e: Exception) {
                    e.logErrorWithMessage("Navigation failed: ", "NavigationError")
                }
            }
            complete()
        }

        if (delayToPostUi) {
            withAttachedContext {
                action()
            }
        } else {
            handleActionAds {
                action()
            }
        }
    }



    companion object {

        /** The slide (translate) animation of [navigateBackWithAnimation]. */
        const val TRANSLATE = 0

        /**
         * navigateTo with the defaults Kotlin fills in, as Java callers call it: each set bit of
         * mask leaves the matching parameter (bit 1 popUpTo, 2 delayToPostUi, 3 bundle) at its
         * default.
         */
        @JvmStatic
        @JvmName("navigateTo\$default")
        fun navigateToDefault(
            fragment: BaseFragment<*>,
            destinationId: Int,
            popUpTo: Boolean,
            delayToPostUi: Boolean,
            bundle: Bundle?,
            mask: Int
        ) {
            // Only the first overload has popUpTo and bundle parameters, so this call resolves to
            // it. With mask 10, which is 2 and 8, popUpTo becomes false, delayToPostUi is kept and
            // bundle is a new Bundle; a null bundle is always replaced.
            fragment.navigateTo(
                destinationId,
                popUpTo = if (mask and 2 != 0) false else popUpTo,
                delayToPostUi = if (mask and 4 != 0) false else delayToPostUi,
                bundle = if (mask and 8 != 0 || bundle == null) Bundle() else bundle
            )
        }

        /**
         * Tăng đếm close action, dùng cho logic hiển thị ad.
         */
        fun incrementCloseActionCount() {
            // Read and write are two separate preference calls. For example, a stored 4 becomes 5;
            // an unset value counts as 0 and becomes 1.
            val current = PreferenceHelper.getInstance().getValue("COUNT_ACTION_CLOSE_FULL", 0)
            PreferenceHelper.getInstance().setValue("COUNT_ACTION_CLOSE_FULL", current + 1)
        }

        /**
         * Kiểm tra logic đếm click để quyết định hiển thị quảng cáo.
         */
        inline fun invokeIfActionCountOdd(callback: () -> Unit) {
            // Counts 3, 5 and 7 run the callback; 1 and every even count do not. Being inline, the
            // callback may return from the caller.
            val count = PreferenceHelper.getInstance().getValue("COUNT_ACTION_CLOSE_FULL", 0)
            if (count % 2 != 0 && count != 1) {
                callback()
            }
        }

        /**
         * Maps a template id to its navigation destination by exact, case-sensitive match. Several
         * ids share a screen: water_dragon, water_dragon_01 and waterdragon all give
         * waterDragonTemplateFragment, and fire_work_01 and new_year_01 both give
         * newYearTemplateFragment. Any unmatched id gets the cake template.
         */
        fun getTemplateFragmentId(id: String): Int {
            return when (id) {
                "valentine_01" -> R.id.valentineTemplateFragment
                "snowman_01" -> R.id.snowmanTemplateFragment
                "christmas_tree_01" -> R.id.christmas01Fragment
                "gift_01" -> R.id.giftTemplateFragment
                "double_heart_01" -> R.id.doubleHeartTemplateFragment
                "fire_work_01" -> R.id.newYearTemplateFragment
                "snow_hat_01" -> R.id.snowHatTemplateFragment
                "cake_01" -> R.id.cakeTemplateFragment
                "flower_01" -> R.id.flowerTemplateFragment
                "candy_01" -> R.id.candyTemplateFragment
                "couple_ring_01" -> R.id.coupleRingTemplateFragment
                "spiral" -> R.id.spiralTemplateFragment
                "white_galaxy_01" -> R.id.whiteGalaxyFragment
                "domain_expansion" -> R.id.domainExpansionTemplateFragment
                "burning_heart_01" -> R.id.heartBurningTemplateFragment
                "saturn" -> R.id.saturnTemplateFragment
                "earth" -> R.id.earthTemplateFragment
                "canvas" -> R.id.canvasTemplateFragment
                "tarot" -> R.id.tarotTemplateFragment
                "lizard" -> R.id.lizardTemplateFragment
                "a_key_01" -> R.id.aKeyTemplateFragment
                "sword_control" -> R.id.swordControlTemplateFragment
                "water_dragon" -> R.id.waterDragonTemplateFragment
                "naruto_face" -> R.id.narutoFaceTemplateFragment
                "naruto_pose" -> R.id.narutoFireTemplateFragment
                "piano_8_keys" -> R.id.piano8KeyTemplateFragment
                "a_rose_rain" -> R.id.aRoseRainTemplateFragment
                "globe_with_storm" -> R.id.globewithstormFragment
                "write_text" -> R.id.writeTextTemplateFragment
                "domain_expansion_battle" -> R.id.domainExpansionBattleTemplateFragment
                "square_interact" -> R.id.squareInteractTemplateFragment
                "firework_canvas" -> R.id.fireworkCanvasTemplateFragment
                "spiral_christmas" -> R.id.spiralChristmasTemplateFragment
                "dragon" -> R.id.dragonTemplateFragment
                "hand_draw_image_region" -> R.id.handDrawImageRegionTemplateFragment
                "lily_flower" -> R.id.lilyFlowerTemplateFragment
                "naruto_smoke_explosion" -> R.id.narutoSmokeExplosionTemplateFragment
                "hand_text" -> R.id.handTextTemplateFragment
                "a_heart_01" -> R.id.aHeartTemplateFragment
                "doctor_strange_spell" -> R.id.doctorStrangeSpellTemplateFragment
                "magic_01" -> R.id.magicCircleTemplateFragment
                "fishaquaman" -> R.id.fishAquamanTemplateFragment
                "super_kamehameha" -> R.id.superKamehamehaTemplateFragment
                "rasengan_jutsu" -> R.id.rasenganJutsuTemplateFragment
                "sword_control_update" -> R.id.swordControlUpdateTemplateFragment
                "stranger_things" -> R.id.strangerThingsMonsterTemplateFragment
                "naruto_clone" -> R.id.narutoCloneTemplateFragment
                "water_dragon_01" -> R.id.waterDragonTemplateFragment
                "waterdragon" -> R.id.waterDragonTemplateFragment
                "dragon_01" -> R.id.dragonTemplateFragment
                "linear_heart_01" -> R.id.linearHeartFragment
                "rasenshuriken_thunder" -> R.id.rasenganThunderTemplateFragment
                "hand_draw_text" -> R.id.handDrawTextTemplateFragment
                "infinite_space_gojo" -> R.id.infiniteSpaceGojoTemplateFragment
                "christmas_explore" -> R.id.christmasExploreFragment
                "new_year_01" -> R.id.newYearTemplateFragment
                "flowers_forest" -> R.id.flowersForestTemplateFragment
                "praying_hand" -> R.id.prayingHandTemplateFragment
                "fish" -> R.id.fishTemplateFragment
                "fire_hand" -> R.id.fireHandTemplateFragment
                "love_ball_01" -> R.id.loveTemplateFragment
                "gojo" -> R.id.gojoTemplateFragment
                "colored_pixel" -> R.id.coloredPixelTemplateFragment
                "heart_with_arrow_01" -> R.id.heartWithArrowFragment
                "circle_run" -> R.id.circleRunTemplateFragment
                // Thêm các template khác tại đây
                else -> R.id.cakeTemplateFragment // fallback mặc định
            }
        }

    }


}

/**
 * The navigation step of [NavigateAfterAction], once the ad gate has run: goes to destinationId
 * with the screens' slide animations, popping the current screen when popUpTo is set.
 */
fun navigateToAction(fragment: BaseFragment<*>, popUpTo: Boolean, destinationId: Int, bundle: Bundle) =
    fragment.navigateTo(destinationId, popUpTo = popUpTo, delayToPostUi = true, bundle = bundle)

/**
 * The shared MainViewModel of a screen, for screens (and their helpers) that have no view model
 * of their own under this name.
 */
val BaseFragment<*>.viewModel: MainViewModel
    get() = getViewModel()
