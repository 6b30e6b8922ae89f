/*
 * One intro page's data: name, subtitle, an image, image variants for when ads can or cannot load,
 * and an optional video URL.
 */
package com.example.baseproject.model

import androidx.annotation.Keep

@Keep
data class IntroPager constructor(
    var name: Int,
    var subtitle: Int,
    var image: String,
    val imageCanLoadAds: Int,
    val imageTextIntro: Int,
    val imageCannotLoadAds: Int,
    var videoUrl: String? = null
)
