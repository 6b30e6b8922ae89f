package app.core

/**
 * A GL renderer driven by hand landmarks and hand gestures alone (no camera image of its own):
 * the template fragments hand it to the surface and the gesture manager as [GlRendererCallbacks].
 */
interface BaseHandOnlyRenderer : GlRendererCallbacks
