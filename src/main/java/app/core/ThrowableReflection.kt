/*
 * Looks up the public Throwable.addSuppressed(Throwable) once at class initialization.
 * addSuppressedMethod stays null if no such method is found.
 */
package app.core

import java.lang.reflect.Method

object ThrowableReflection {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java }

        for (method in methods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
