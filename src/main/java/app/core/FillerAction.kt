package app.core

/**
 * A filler entry of a paywall's message stack: shuffled in with the message actions, it shows
 * nothing when popped. The kind only tells the fillers of one stack apart.
 */
class FillerAction(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
