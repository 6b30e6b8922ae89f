/*
 * Initializes the myTarget SDK and logs success as soon as the call returns.
 */
package com.sdk.android_xcore.iaa

import android.content.Context
import com.my.target.common.MyTargetManager
import com.sdk.android_xcore.utils.Logs

fun initMyTarget(context: Context) {
    MyTargetManager.initSdk(context)
    Logs.ads("MyTargetManager init success")
}
