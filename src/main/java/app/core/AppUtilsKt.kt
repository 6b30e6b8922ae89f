/*
 * Collects stateless top-level helpers shared across screens. They cover running code only while a
 * Fragment is attached, turning gesture names into localized strings, and reading text, fonts and
 * images from the APK assets. They also check storage permission and network transport, log
 * through Timber, and start looped music playback. The functions do not call one another, and each
 * takes a Context as receiver or argument where it needs one. Several return a fallback instead of
 * failing: the unchanged name, null, Typeface.DEFAULT, false, or a placeholder image.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.model.MusicData
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.sdk.android_xcore.utils.PlayerInstance
import java.io.File
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

/**
 * Runs the block with the Fragment's Context as receiver only while the Fragment is added and has
 * a context; otherwise the block is skipped silently, so requireContext() cannot throw here.
 */
inline fun Fragment.withAttachedContext(operation: Context.() -> Unit) {
    if (isAdded && context != null) {
        requireContext().operation()
    }
}

/**
 * Matching is exact and case-sensitive, so "one finger" falls to else, whose early return hands
 * back the input unchanged instead of a resource id.
 */
fun Context.getLocalizedActionName(actionName: String): String {
    val resId = when (actionName) {
        "Both Hand" -> R.string.action_both_hand
        "One Finger" -> R.string.action_one_finger
        "Circular gesture" -> R.string.action_circular_gesture
        "Two Finger" -> R.string.action_two_finger
        "Three Finger" -> R.string.action_three_finger

        "Two Index Fingers Touch" -> R.string.action_two_finger_touch
        "Rotate Left" -> R.string.action_rotate_left
        "Rotate Right" -> R.string.action_rotate_right
        "Heart Pose" -> R.string.action_heart_pose
        "Open Palm" -> R.string.action_open_palm

        "Fist" -> R.string.action_fist
        "Pray" -> R.string.action_pray
        "Quick fist-to-palm" -> R.string.action_quick_fist_to_palm
        "Pinch - Zoom In" -> R.string.action_pinch_zoom_in
        "One Finger Right" -> R.string.action_one_finger_right

        "Swipe Left - Right" -> R.string.action_swipe_left_right
        "One Finger Left" -> R.string.action_one_finger_left
        "Rock On" -> R.string.rock_on
        "Hold and Move" -> R.string.hold_and_move
        "Swipe Right" -> R.string.action_swipe_right

        "Shoot" -> R.string.shoot

        "Blow" -> R.string.action_blow

        else -> return actionName
    }

    return getString(resId)
}

/**
 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; returns null
 * when opening or reading throws IOException.
 */
fun readAssetText(context: Context, fileDirectory: String): String? {
    try {
        val inputStream: InputStream = context.assets.open(fileDirectory)

        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()

        return String(buffer, Charsets.UTF_8)

    } catch (ex: IOException) {
        ex.printStackTrace()
    }
    return null
}

/**
 * A null or empty fontName falls back to defaultFontPath, and the name is resolved under the
 * assets "font/" folder: fontName "" with default "a.ttf" loads "font/a.ttf". Any failure is
 * logged and yields Typeface.DEFAULT.
 */
fun Context.loadAssetTypeface(fontName: String?, defaultFontPath: String): Typeface {
    val finalName = fontName?.takeIf { it.isNotEmpty() } ?: defaultFontPath

    return try {
        Typeface.createFromAsset(assets, "font/$finalName")
    } catch (e: Exception) {
        Log.e("Typeface", "Cannot load font: $finalName, error: ${e.message}")
        Typeface.DEFAULT
    }
}


fun hasStoragePermission(context: Context): Boolean {
    // On API 34+, either full image access or user-selected partial access counts as granted. On
    // API 33 only READ_MEDIA_IMAGES counts, and below that READ_EXTERNAL_STORAGE; each takeIf {
    // ... } != null equals the permission check itself.
    return if (Build.VERSION.SDK_INT >= 34) {
        android.Manifest.permission.READ_MEDIA_IMAGES.takeIf {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        } != null || android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.takeIf {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        } != null
    } else if (Build.VERSION.SDK_INT >= 33) {
        android.Manifest.permission.READ_MEDIA_IMAGES.takeIf {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        } != null
    } else {
        android.Manifest.permission.READ_EXTERNAL_STORAGE.takeIf {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        } != null
    }
}

/**
 * Returns false when the service, the active network or its capabilities are missing. Otherwise it
 * is true only if that network reports Wi-Fi, cellular, Ethernet or Bluetooth transport.
 */
fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        ?: return false

    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true

        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true

        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true

        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true

        else -> false
    }
}

/**
 * Extension function để load ảnh từ assets vào ImageView
 * @param filePath Đường dẫn file trong assets
 * @param intoView ImageView cần hiển thị ảnh
 */
fun Context?.loadAssetImage(filePath: String?, intoView: ImageView) {
    // A null or empty path, or a null receiver, returns without touching the view, so it keeps
    // whatever image it already showed.
    if (filePath.isNullOrEmpty() || this == null) return

    Glide.with(this)
        .load("file:///android_asset/$filePath")
        .into(intoView)
}

/**
 * Loads path into the view, using an asset preview (or the default template drawable when no
 * preview exists) both as thumbnail and as error image. The listener gets false at once for a null
 * context or blank path; otherwise it is wrapped in GlideRequestListener for the real load.
 */
fun Context?.loadTemplateImage(path: String?, assetPlaceholderPath: String, intoView: ImageView, listener: ((isSuccess: Boolean) -> Unit)? = null) {
    if (this == null || path.isNullOrBlank()) {
        listener?.invoke(false)
        return
    }

    val assetCandidates = listOf(
        assetPlaceholderPath.removePrefix("file:///android_asset/").trim('/'),
        "template/${assetPlaceholderPath.removePrefix("file:///android_asset/").trim('/')}"
    )

    // An asset counts as present only if it opens; the stream is closed straight away by use. If
    // neither candidate opens, the result is null.
    val resolvedAssetPath = assetCandidates.firstOrNull { candidate ->
        try {
            assets.open(candidate).use { }
            true
        } catch (_: Exception) {
            false
        }
    }

    val localPreview = resolvedAssetPath?.let { "file:///android_asset/$it" }
    val thumbRequest =
        if (localPreview != null) {
            Glide.with(this).asDrawable().load(localPreview)
        } else {
            Glide.with(this).asDrawable().load(R.drawable.ic_template_default)
        }

    // The thumbnail shows while path loads, and the same preview is reused below as the error
    // fallback so the view never ends blank.
    val request = Glide.with(this)
        .asDrawable()
        .load(path)
        .thumbnail(thumbRequest)
        .listener(GlideRequestListener<Drawable>(listener))

    if (localPreview != null) {
        request.error(Glide.with(this).asDrawable().load(localPreview))
            .into(intoView)
    } else {
        request.error(R.drawable.ic_template_default)
            .into(intoView)
    }
}

/**
 * Has no null or empty checks, so context must be non-null and directory must be a path relative
 * to the assets root.
 */
fun loadAssetImageFromDirectory(context: Context, directory: String, intoView: ImageView) {
    Glide.with(context)
        .load("file:///android_asset/$directory")
        .into(intoView)
}

fun HandGestureManager.logHandGestureEvent() {
    Timber.d("hand gesture event")
}

/**
 * The tag is the runtime simple class name of the receiver, so subclasses log under their own
 * name.
 */
fun Any.logObjectDebug(message: String?) {
    Timber.tag(javaClass.simpleName).d(message)
}

fun Any.logTaggedObjectDebug(tag: String, message: String?) {
    Timber.tag(tag).d(message)
}

/**
 * Logs every step under "MusicDebug" and returns early when the receiver is null.
 */
fun Context?.playMusic2(music: MusicData) {
    Log.d("MusicDebug", "playMusic() called - context: $this, music.id: ${music.id}")
    if (this == null) {
        Log.e("MusicDebug", "playMusic() FAILED: context is NULL")
        return
    }

    try {
        // A downloaded copy named music_<id>.mp3 under the app's external files MusicFolder is
        // preferred; music.url is used only when that file is absent.
        val file = File(
            getExternalFilesDir(null).toString() + "/MusicFolder",
            "music_" + music.id + ".mp3"
        )

        val path = if (file.exists()) {
            Log.d("MusicDebug", "Using local file: ${file.absolutePath}")
            file.absolutePath
        } else {
            Log.d("MusicDebug", "Using URL: ${music.url}")
            music.url
        }

        Log.d("MusicDebug", "Calling PlayerInstance.stop()")
        // Playback is stopped before each new play call, then looping is switched on after it.
        PlayerInstance.stop()

        Log.d("MusicDebug", "Calling PlayerInstance.play() with url: $path")
        // If no local file exists and url is null, path!! throws; the catch below logs and
        // swallows it like any other exception.
        PlayerInstance.play(this, path!!)

        Log.d("MusicDebug", "Calling PlayerInstance.setLoop(true)")
        PlayerInstance.setLoop(true)

        Log.d("MusicDebug", "playMusic() completed successfully")
    } catch (e: Exception) {
        Log.e("MusicDebug", "playMusic() FAILED: ${e.message}", e)
        e.printStackTrace()
    }
}
