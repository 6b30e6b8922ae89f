package com.sdk.android_xcore.iaa.utils

/** True only when every bit of flags is set in this value, e.g. 0b110.has(0b010). */
fun Int.has(flags: Int) = (this and flags) == flags
