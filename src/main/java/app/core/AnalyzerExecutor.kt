package app.core

import java.util.concurrent.Executor

/**
 * The executor CameraX's image analysis runs on: hands each task to [delegate]. [kind] tells the
 * two places that build one apart (0 the record screen, 1 the gesture tutorial); both run the same
 * way. A delegate that is shut down rejects the task.
 */
class AnalyzerExecutor(private val delegate: Executor, private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        delegate.execute(command)
    }
}
