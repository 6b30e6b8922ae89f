/*
 * Declares a suspend invoke operator that takes a coroutine scope and never returns normally; it
 * throws NullPointerException.
 */
package com.example.baseproject.base

import kotlinx.coroutines.CoroutineScope

internal class LaunchIOAction {
    suspend operator fun invoke(scope: CoroutineScope): Nothing = throw NullPointerException()
}
