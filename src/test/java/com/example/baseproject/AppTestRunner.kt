package com.example.baseproject

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner, except that NativeLib is loaded outside the sandbox: Robolectric turns
 * System.loadLibrary into a no-op in the classes it instruments, and NativeLib's shader library
 * (the stand-in built from stubs/native) must really load, from java.library.path.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("com.milevel.vippro.NativeLib")
            .build()
}
