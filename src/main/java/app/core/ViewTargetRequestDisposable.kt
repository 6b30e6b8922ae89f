package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

class ViewTargetRequestDisposable(
    val request: coil.a,
    val target: ImageRequestConfig,
    val viewTarget: AnimatedDrawableObserver,
    val lifecycle: Lifecycle,
    val job: Job
) : LifecycleTask {

    override fun start() {
        // This object is itself an observer, so onDestroy runs when the lifecycle is destroyed.
        lifecycle.addObserver(this)
        // Removing before adding keeps the view target registered once, even if start runs again.
        viewTarget?.let {
            lifecycle.removeObserver(it)
            lifecycle.addObserver(it)
        }

        // Dispose the view's previous request and install this one.
        val requestManager = viewTarget.imageView.getRequestManager()
        // A view holds one request at a time. The old job is cancelled and its observers removed
        // before this one is stored.
        val previous = requestManager.f
        if (previous != null) {
            previous.job.cancel()
            previous.viewTarget?.let { previous.lifecycle.removeObserver(it) }
            previous.lifecycle.removeObserver(previous)
        }
        requestManager.f = this
    }

    override fun restart() {
        // Nothing to do while the view is attached to a window.
        if (viewTarget.imageView.isAttachedToWindow) return

        // Dispose the view's previous request and install this one.
        val requestManager = viewTarget.imageView.getRequestManager()
        val previous = requestManager.f
        if (previous != null) {
            previous.job.cancel()
            previous.viewTarget?.let { previous.lifecycle.removeObserver(it) }
            previous.lifecycle.removeObserver(previous)
        }
        requestManager.f = this

        // While detached, this request still replaces the previous one, and then the exception
        // aborts the caller.
        throw CancellationException("'ViewTarget.view' must be attached to a window.")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Notify the view's request manager that the lifecycle was destroyed.
        viewTarget.imageView.getRequestManager().a()
    }
}
