package app.core

/** The camera preview's side of the hand-over: the renderer whose camera texture shows it. */
class CameraPreview(val renderer: RecordingRenderer)
