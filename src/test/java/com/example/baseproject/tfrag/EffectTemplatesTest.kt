package com.example.baseproject.tfrag

import androidx.lifecycle.ViewModelProvider
import app.core.FlowerVfxRenderer
import app.core.GlobeRenderer
import app.core.TemplateViewModel
import com.example.baseproject.AppTestRunner
import com.example.baseproject.rec2.RecordSupport.openRecordScreen
import com.example.baseproject.rec2.RecordSupport.template
import com.example.baseproject.rec2.RecordSupport.waitUntil
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The effect templates on the recording screen's base: a text template's font hand-off carries the
 * custom template's texts to its renderer, and a renderer's end of effect ends the action.
 */
@RunWith(AppTestRunner::class)
class EffectTemplatesTest {

    @Test
    fun theCustomTemplatesTextsReachTheFlowerRenderer() {
        val activity = launchHome()
        val model = ViewModelProvider(activity)[TemplateViewModel::class.java]
        model.mainMessage.value = "Hello"
        model.subMessage.value = "World"
        val screen = openRecordScreen(activity, template(activity, "flower_01"))
        val flower = screen.activeRenderer as FlowerVfxRenderer

        // The font is handed over on the GL thread (DispatchRunnable2 7), with the texts.
        waitUntil("the texts") { flower.primaryText.lines == listOf("Hello") }
        assertEquals(listOf(120f), flower.primaryText.sizes)
        assertEquals(listOf("World"), flower.secondaryText.lines)
    }

    @Test
    fun theGlobesRevealEndsTheAction() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "globe_with_storm"))
        screen.isActionStarted = true

        (screen.activeRenderer as GlobeRenderer).revealCallback!!.invoke()
        idle(100)
        assertFalse(screen.isActionStarted)
        assertTrue(screen.actionTimeoutRunnable == null)
    }
}
