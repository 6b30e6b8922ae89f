package app.core

/** The latest hand landmarks the recording renderer was given; cleared with each new GL surface. */
class HandStateHolder {
    @Volatile
    var hands: List<*>? = null

    fun reset() {
        hands = null
    }
}
