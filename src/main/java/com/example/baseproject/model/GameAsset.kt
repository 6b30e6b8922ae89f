/*
 * Pairs an id with a path; both default when not given.
 */
package com.example.baseproject.model

data class GameAsset(
    val id: String = "",
    val path: String = ""
)
