/*
 * Handles tasks that a ThreadPoolExecutor rejects by handing each task and its executor to a
 * static CameraExecutor method.
 */
package app.core;

import androidx.camera.core.CameraExecutor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorRejectionHandler implements RejectedExecutionHandler {
	@Override
	public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		CameraExecutor.a(r, executor);
	}
}
