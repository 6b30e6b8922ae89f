/*
 * Font name and path; isSelected is a var, so selection changes without copying.
 */
package com.example.baseproject.model

data class FontItem(
    val name: String,
    val fontPath: String,
    var isSelected : Boolean = false
)
