/*
 * Pairs a string id with a URL; both fields are required.
 */
package com.example.baseproject.model

data class FileDownload(
    val id: String,
    val url: String,
)
