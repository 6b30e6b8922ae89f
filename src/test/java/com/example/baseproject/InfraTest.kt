/*
 * Checks under a plain Application that a resource id, the app name string and a shader source
 * from NativeLib keep fixed values. Any change to resource numbering or to the loaded native
 * library fails here.
 */
package com.example.baseproject

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class InfraTest {
    @Test
    fun resourcesKeepTheirNumbers() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(0x7f0a06c4, R.id.splashFragment)
        assertEquals("Hand Effects", ctx.getString(R.string.app_name))
        assertEquals("", com.milevel.vippro.NativeLib.getVertexShaderSource(com.milevel.vippro.NativeLib.MAIN))
    }
}
