/*
 * Pairs an action name with its animated-image suffix, and Serializable permits Java
 * serialization.
 */
package com.example.baseproject.model

import java.io.Serializable

data class TemplateAction(
    val name: String,       // Tên hành động
    val icon: String        // đuôi ảnh động
) : Serializable
