package app.core

import android.content.Context
import android.view.View

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavControllerViewModelKt
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.PopUpToBuilder
import androidx.navigation.internal.NavControllerImpl
import androidx.navigation.internal.NavGraphImpl
import androidx.savedstate.serialization.SavedStateConfig_androidKt
import androidx.work.impl.utils.PreferenceUtils

import com.example.baseproject.model.RecordInfo
import com.sdk.android_xcore.utils.Logs

import kotlin.reflect.KClass

import kotlinx.serialization.SerializersCacheKt
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorsKt

/**
 * kind selects which single-argument function runs. Kind 17 and any unmatched kind return Unit.
 */
class MultiFunction(val kind: Int) : Function1<Any?, Any?> {

    /**
     * Behaves the same as the primary constructor, because function is not stored.
     */
    constructor(kind: Int, function: () -> Any?) : this(kind)

    override fun invoke(it: Any?): Any? = when (kind) {
        0 -> NavControllerImpl.l(it as NavOptionsBuilder)
        1 -> NavControllerViewModelKt.a(it as CreationExtras)
        2 -> NavDeepLinkBuilder.b(it as Context)
        3 -> NavDeepLinkBuilder.a(it as Context)
        4 -> NavDestination.Companion.a(it as NavDestination)
        5 -> NavGraph.Companion.a(it as NavDestination)
        6 -> NavGraphBuilder.a(it as NavDestination)
        7 -> NavGraphImpl.a(it as NavDestination)
        8 -> NavOptionsBuilder.c(it as PopUpToBuilder)
        9 -> NavOptionsBuilder.b(it as PopUpToBuilder)
        10 -> NavOptionsBuilder.a(it as PopUpToBuilder)
        11 -> Navigation.a(it as View)
        12 -> Navigation.b(it as View)
        13 -> Navigator.a(it as NavOptionsBuilder)
        14 -> PreferenceUtils.a(it as Long)
        15 -> ProcessCameraProvider.Companion.b(it as Void?)
        16 -> {
            val info = it as RecordInfo
            val file = info.file
            // Joins path, modification time, visibility and heart count with "#", for example
            // "/r/a.mp4#1000#true#3". A change to any of these yields a different string.
            file.absolutePath + "#" + file.lastModified() + "#" + info.isPublic + "#" + info.heartCount
        }
        17 -> { }
        18 -> SavedStateConfig_androidKt.a(it as List<String>)
        19 -> SerialDescriptorsKt.a(it as ClassSerialDescriptorBuilder)
        20 -> SerialDescriptorsKt.b(it as ClassSerialDescriptorBuilder)
        21 -> SerializersCacheKt.a(it as KClass<*>)
        22 -> SerializersCacheKt.b(it as KClass<*>)
        23 -> {
            Logs.d("SPLASH + loadAdsLanguage done")
            Unit
        }
        24 -> {
            Logs.d("SPLASH + loadAdsIntro done")
            Unit
        }
        25 -> {
            // Logs the same message as kind 24.
            Logs.d("SPLASH + loadAdsIntro done")
            Unit
        }
        // Uppercases only the first character, so "abc" becomes "Abc". An empty string is returned
        // unchanged.
        26 -> (it as String).replaceFirstChar { c -> c.uppercase() }
        else -> Unit
    }
}
