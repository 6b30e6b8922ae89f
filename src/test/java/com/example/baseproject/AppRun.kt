package com.example.baseproject

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import com.example.baseproject.presentation.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app: boots MainActivity with App in Robolectric, lets it run on from its first screen,
 * and for each screen it reaches saves a screenshot under target/screens and prints the texts on
 * screen. Not a test (surefire doesn't pick it up by name); README: "Start the app".
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @Test
    fun run() {
        val seconds = System.getProperty("app.seconds", "60").toLong()
        val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
        // On a device androidx.startup's provider runs its initializers (ProcessLifecycleOwner
        // follows the app's activities: the splash goes on only in the foreground) as the app
        // starts; Robolectric starts no provider by itself, so it is started here.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = controller.get()
        var last: String? = null
        var n = 0
        var file = File(out, "none")
        var shownTexts = emptyList<String>()
        var ticksOn = 0
        fun look() {
            val screen = currentScreen(activity) ?: return
            val root = activity.window.decorView
            if (screen == last) {
                // A screen fills in after it comes (pages, lists): a second after, its PNG is
                // saved again and texts that changed are printed.
                if (++ticksOn != 4) return
                snapshot(root, file)
                val texts = texts(root)
                if (texts != shownTexts) {
                    println("== screen $n: $screen, 1 s later")
                    texts.forEach { println("   $it") }
                }
                return
            }
            last = screen
            ticksOn = 0
            n++
            file = File(out, "%02d-%s.png".format(n, screen))
            snapshot(root, file)
            println("== screen $n: $screen  (${file.path})")
            shownTexts = texts(root)
            shownTexts.forEach { println("   $it") }
        }
        // The window shows before the activity resumes; the splash goes on once it resumes (its
        // ads answer no fill at once), so it is looked at before the resume.
        controller.create().start().postCreate(null).visible()
        look()
        controller.resume().topActivityResumed(true)
        look()
        repeat((seconds * 4).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            look()
        }
        println("== ran ${seconds}s of app time, ${n} screens")
    }

    private fun currentScreen(activity: FragmentActivity): String? {
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
            ?: return null
        val top = host.childFragmentManager.fragments.lastOrNull() ?: return null
        val dialogs = (top.childFragmentManager.fragments + activity.supportFragmentManager.fragments)
            .filter { it is androidx.fragment.app.DialogFragment }
            .joinToString("") { "+" + it.javaClass.simpleName }
        return top.javaClass.simpleName + dialogs
    }

    private fun snapshot(root: View, file: File) {
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
