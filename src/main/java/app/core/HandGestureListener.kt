package app.core

/**
 * The renderers' gesture-listener type under the name some renderers implement: the same contract
 * as GlRendererCallbacks.
 */
typealias HandGestureListener = GlRendererCallbacks
