/*
 * Wraps a list of CommentItem values; the list has no default.
 */
package com.example.baseproject.model

data class CommentAssets(
    val comments: List<CommentItem>,
)
