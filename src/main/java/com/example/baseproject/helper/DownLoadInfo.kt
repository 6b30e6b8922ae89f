/*
 * Holds a video URL and its ID; @Keep protects it from code shrinking.
 */
package com.example.baseproject.helper

import androidx.annotation.Keep

@Keep
data class DownLoadInfo(
    val videoUrl: String,
    val videoID: String,
) {

}
