package app.core

/** Runs action when run (kind tells the posting site apart; every kind runs action). */
class InvokeRunnable(val action: () -> Any?, val kind: Int) : Runnable {
    override fun run() {
        action()
    }
}
