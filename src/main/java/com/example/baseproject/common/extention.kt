/*
 * Private suspend CoroutineScope extensions, usable only in this file, each throwing
 * NullPointerException as soon as called.
 */
package com.example.baseproject.common

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.playImagesStep1() {
    throw NullPointerException()
}

private suspend fun CoroutineScope.playImagesStep2(){
    throw NullPointerException()
}

private suspend fun CoroutineScope.playImagesCustomStep1(){
    throw NullPointerException()
}
