package app.core

/**
 * The star projection means reads yield Any? and nothing can be added through this type.
 */
class StrokeList(val strokes: ArrayList<*>)
