package com.sdk.android_xcore.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.sdk.android_xcore.iaa.AdPlacement
import java.util.WeakHashMap

fun View.show() {
    visibility = View.VISIBLE
}

/** GONE; a null view (a binding already released) is ignored. */
fun View?.hide() {
    this?.visibility = View.GONE
}

private const val SINGLE_CLICK_INTERVAL = 500L
private var lastSingleClickTime = 0L

/**
 * One click listener for all the forms callers use: a click within 500 ms of the last accepted
 * one (on any view) is dropped, so a double tap does not open a screen twice. A one-argument
 * function receives the view.
 */
@Suppress("UNCHECKED_CAST")
private fun View.setSingleClickListener(action: Function<Any?>?) {
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastSingleClickTime < SINGLE_CLICK_INTERVAL) return@setOnClickListener
        lastSingleClickTime = now
        when (action) {
            is Function0<*> -> action()
            is Function1<*, *> -> (action as (View) -> Any?)(view)
        }
    }
}

fun View.setSingleClick(callback: () -> Unit) = setSingleClickListener(callback)

@JvmName("setSingleClickAction")
fun View.setSingleClick(action: () -> Any?) = setSingleClickListener(action)

@JvmName("setSingleClickOnClick")
fun View.setSingleClick(onClick: Function<Any?>?) = setSingleClickListener(onClick)

@JvmName("setSingleClickFunc")
fun View.setSingleClick(func: Function<Any?>) = setSingleClickListener(func)

private val ranOnce = WeakHashMap<Any, MutableSet<String>>()

/** Runs action the first time key is used on this owner (a fragment or activity), never again. */
fun LifecycleOwner.runOnce(key: String, action: () -> Any?) {
    val keys = synchronized(ranOnce) { ranOnce.getOrPut(this) { mutableSetOf() } }
    if (synchronized(keys) { keys.add(key) }) action()
}

fun Context.getVersionName(): String? =
    try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: Exception) {
        null
    }

fun AdPlacement.getFullShowTime(): Long = getFullShowTime(this)

fun AdPlacement.setFullShowTime(time: Long) = setFullShowTime(this, time)

fun AdPlacement.getAdsShowTime(): Long = getAdsShowTime(this)

fun AdPlacement.setAdsShowTime(time: Long) = setAdsShowTime(this, time)

fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** Opens the share sheet with the app's store link. */
fun Activity.shareApp() {
    val appName = applicationInfo.loadLabel(packageManager).toString()
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TITLE, appName)
        putExtra(Intent.EXTRA_TEXT, "$appName https://play.google.com/store/apps/details?id=$packageName")
    }
    startActivity(Intent.createChooser(send, appName))
}

/** Opens a mail app on a new message; onError gets the reason when no mail app answers. */
fun Context.sendEmail(to: String, subject: String, body: String, onError: (String) -> Unit) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        onError(e.message ?: "No email app found")
    }
}

/** Opens the app's store page: the store app if present, otherwise the web page. */
fun Activity.rateUs() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        } catch (e: ActivityNotFoundException) {
            showToast("No app can open the store page")
        }
    }
}
