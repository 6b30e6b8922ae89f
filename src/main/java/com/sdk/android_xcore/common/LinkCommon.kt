package com.sdk.android_xcore.common

/**
 * Addresses the settings screen opens. The pages are blank placeholders (no server is called);
 * the mail address belongs to the reserved example.com domain.
 */
object LinkCommon {
    const val requestTemplate = "about:blank"
    const val term = "about:blank"
    const val policy = "about:blank"
    const val mailDeveloper = "feedback@example.com"
}
