package com.example.baseproject.record

import android.app.Application
import android.media.MediaCodecInfo
import android.media.MediaFormat
import app.core.VideoEncoderCore
import com.example.baseproject.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The recording's H.264 encoder set-up under Robolectric: the device's codec list is whatever the
 * test registers. The GL side that feeds the input surface does not run here.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class VideoEncoderCoreTest {
    @After
    fun tearDown() = ShadowMediaCodecList.reset()

    private fun addAvcEncoder(colorFormat: Int) {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(true)
                        .setColorFormats(intArrayOf(colorFormat))
                        .build()
                )
                .build()
        )
    }

    @Test
    fun withoutAnAvcEncoderRecordingCannotStart() {
        val error = assertThrows(RuntimeException::class.java) { VideoEncoderCore(1080, 1920) }
        assertEquals("Unable to find an appropriate codec for video/avc", error.message)
    }

    @Test
    fun anEncoderThatTakesNoSurfaceIsNotChosen() {
        addAvcEncoder(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        assertThrows(RuntimeException::class.java) { VideoEncoderCore(1080, 1920) }
    }

    @Test
    fun aSurfaceEncoderIsConfiguredThenNeedsItsInputSurface() {
        addAvcEncoder(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        // The chosen encoder accepts the size; this host's codec gives no input surface, which the
        // encoder reports instead of recording into nothing.
        val error = assertThrows(RuntimeException::class.java) { VideoEncoderCore(1080, 1920) }
        assertEquals("createInputSurface returned null", error.message)
    }
}
