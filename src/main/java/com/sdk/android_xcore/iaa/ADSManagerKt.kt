/*
 * Tests whether every bit of flags is set in value, and holds a mutable build type setting.
 */
package com.sdk.android_xcore.iaa

fun has(value: Int, flags: Int) = (value and flags) == flags

var buildType = 2
