package com.example.baseproject.iap

// Never expected to run; always fails.
suspend fun productDetailsCallback() {
    // Any call throws here, and the exception propagates out of the calling coroutine.
    throw NullPointerException()
}
