package com.sdk.android_xcore.iaa.utils

/** Hands one result to two callbacks in turn. */
fun invokeAdCallbacks(first: (Any?) -> Any?, second: (Any?) -> Any?, value: Any?) {
    first(value)
    second(value)
}

/** Hands one (state, ad) pair to two callbacks in turn. */
fun invokeAdsPair(first: (Any?, Any?) -> Any?, second: (Any?, Any?) -> Any?, state: Any?, ad: Any?) {
    first(state, ad)
    second(state, ad)
}
