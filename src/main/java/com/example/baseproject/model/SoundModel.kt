/*
 * Maps one sound entry from JSON, binding each property to its snake_case key; every field is
 * nullable and defaults to null.
 */
package com.example.baseproject.model

import app.core.JsonFieldName

/**
 * isReward is the only var, so it can change after the object is built.
 */
data class SoundModel(
    @JsonFieldName("id") val id: Int? = null,
    @JsonFieldName("name") val name: String? = null,
    @JsonFieldName("category_id") val categoryId: Int? = null,
    @JsonFieldName("icon") val icon: String? = null,
    @JsonFieldName("sound") val sound: String? = null,
    @JsonFieldName("is_reward") var isReward: Boolean? = null,
    @JsonFieldName("is_premium") val isPremium: Boolean? = null,
)
