package com.example.baseproject.presentation.screen.intro

/**
 * How the 3D splash's particle shape is driven; HAND: by the user's hand.
 */
enum class CircularMode {
    HAND
}
