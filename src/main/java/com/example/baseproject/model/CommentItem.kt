/*
 * Holds one comment's numeric id, the username and the comment text.
 */
package com.example.baseproject.model

data class CommentItem(
    val id: Int,
    val username: String,
    val comment: String
)
