package app.core

/**
 * An object that owns a dependency component: the Application (its AppComponent) and the Hilt_*
 * fragments (their fragment component).
 */
interface ComponentHolder {
    fun generatedComponent(): Any
}
