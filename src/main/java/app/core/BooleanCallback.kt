package app.core

/** A callback that gets one flag, e.g. whether the user is premium after a billing check. */
typealias BooleanCallback = (Boolean) -> Unit
