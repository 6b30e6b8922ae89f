/*
 * Language list entry with images, name and code; only isSelected can change.
 */
package com.example.baseproject.model

data class LanguageModel (
    val image:Int,
    val background:Int,
    val name:String,
    val languageCode:String,
    var isSelected: Boolean
)
