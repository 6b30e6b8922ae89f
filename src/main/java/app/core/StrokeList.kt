package app.core

/**
 * The firework trails that cross each other, burned and merged as one group.
 */
class StrokeList(val strokes: ArrayList<StrokeRecorder>)
