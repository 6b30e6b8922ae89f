/*
 * Reports whether a bundled asset can be opened, closing the stream right away. Any exception is
 * logged under the caller's tag and yields false.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.util.Log

fun hasModelAsset(
    context: Context,
    assetName: String,
    tag: String,
): Boolean =
    try {
        context.assets.open(assetName).use { _ -> }
        true
    } catch (e: Exception) {
        Log.e(tag, "Missing model asset: $assetName", e)
        false
    }
