package app.core

/** Given to the rank-up dialog by the screen that shows it. */
typealias OnOkClickedCallback = () -> Unit
