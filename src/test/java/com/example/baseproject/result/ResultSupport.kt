package com.example.baseproject.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.core.RecordInfoStore
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import java.io.File

/** What the result, profile and post tests share (on top of the start and feed parts' support). */
internal object ResultSupport {
    val template = Template(
        id = "gojo", name = "Gojo", thumb = "", icon = "", type = "default", category = "Anime",
        imageCount = 0, imageList = emptyList(), actions = emptyList()
    )

    /**
     * A recording as the record screen leaves it: a short video file in the recordings folder and
     * its record info (template, caption, privacy). The file holds a few bytes, not a playable
     * video: the players take it and fail on their error paths.
     */
    fun record(name: String, isPublic: Boolean = false, caption: String = ""): File {
        val dir = File(StartSupport.app.getExternalFilesDir(null), "TEMPLATE_RECORD_FOLDER").apply { mkdirs() }
        val file = File(dir, "$name.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        RecordInfoStore.writeRecordInfo(
            RecordInfo(file, false, id = name, name = template.name, templateName = template.name,
                caption = caption, filterType = template.id, isPublic = isPublic)
        )
        return file
    }

    fun MainActivity.templateModel(): TemplateViewModel = ViewModelProvider(this)[TemplateViewModel::class.java]

    /** What the record screen does once its file is saved: the file and template are handed on, and the result opens. */
    fun MainActivity.openResult(file: File): Fragment {
        templateModel().musicDataEvents.value = template
        templateModel().selectedMusic.value = file
        navController.navigate(R.id.resultFragment)
        idle(1_500)
        return screen()!!
    }

    /** Home's third tab, the profile. */
    fun MainActivity.openProfile() {
        findViewById<android.view.View>(R.id.tabAlbum).performClick()
        idle(1_500)
    }

    /**
     * Idles the main looper in steps until done() holds (background saves finish on other threads,
     * in real time: each step also lets those threads run a little).
     */
    fun waitFor(maxMs: Long = 10_000, done: () -> Boolean) {
        var waited = 0L
        while (!done() && waited < maxMs) {
            Thread.sleep(25)
            idle(250)
            waited += 250
        }
    }

    /**
     * The gallery as MediaStore holds it: the host's content resolver records the insert but has
     * no provider to write to, so the first inserted video's row takes its bytes here.
     */
    fun MainActivity.galleryAcceptsAVideo(): java.io.ByteArrayOutputStream = java.io.ByteArrayOutputStream().also {
        org.robolectric.Shadows.shadowOf(contentResolver).registerOutputStream(
            android.content.ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), it
        )
    }
}
