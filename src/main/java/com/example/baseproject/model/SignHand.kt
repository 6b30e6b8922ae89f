/*
 * Pairs an id and name with an integer image source.
 */
package com.example.baseproject.model

data class SignHand(
    val id: String,
    val name: String,
    val imgSource: Int,
)
