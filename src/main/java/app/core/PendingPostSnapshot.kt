package app.core

import com.example.baseproject.model.Template

import java.io.File

/** Snapshot of a pending post. */
data class PendingPostSnapshot(
    val file: File,
    val template: Template,
    val caption: String,
    val isPublic: Boolean
)
