/*
 * Holds one sound category with its sounds; JsonFieldName on each backing field names its
 * snake_case key, such as is_reward, while type has no key and defaults to 1.
 */
package com.example.baseproject.model

import app.core.JsonFieldName

data class PrankSoundCategories(
    @field:JsonFieldName("id")
    var id: Int? = null,

    @field:JsonFieldName("name")
    var name: String? = null,

    @field:JsonFieldName("icon")
    var icon: String? = null,

    @field:JsonFieldName("is_reward")
    var isReward: Boolean? = false,

    @field:JsonFieldName("is_premium")
    var isPremium: Boolean? = false,

    @field:JsonFieldName("list_sound")
    var listSound: MutableList<SoundModel> = mutableListOf(),

    var type: Int = 1
)
