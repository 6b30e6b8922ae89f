/*
 * Holds one template record with its identity, display, media, music and action fields. The
 * nullable fields may be absent.
 */
package app.core

import com.example.baseproject.model.TemplateAction

/**
 * imageCount is stored apart from imageList, and nothing here keeps the two in step.
 */
data class TemplateEntity(
    val id: String,
    val name: String,
    val thumb: String,
    val icon: String,
    val type: String,
    val category: String,
    val imageCount: Int,
    val defaultMusicId: String,
    val imageList: List<String>,
    val actions: List<TemplateAction>,
    val video: String?,
    val thumbStatic: String?,
    val isSignHand: Boolean?,
    val signHands: List<String>?,
    val actionSpecial: String?,
    val tutorial: String?,
    val backgroundSpeed: String?,
    val thumbAnime: String?,
    val description: String?
)
