package app.core

/**
 * A view model's request timer; nothing is timed through it yet.
 */
class RequestTimer
