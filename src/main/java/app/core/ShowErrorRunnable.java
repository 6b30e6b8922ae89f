/*
 * Defers delivery of a show error. run passes the stored state, error and message to
 * ShowModuleDecoratorTimeout for kind 0, or to ShowOperationState for any other kind.
 */
package app.core;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowModuleDecoratorTimeout;
import com.unity3d.services.ads.operation.show.ShowOperationState;

public final class ShowErrorRunnable implements Runnable {
	public final int kind;
	public final ShowOperationState state;
	public final UnityAds.UnityAdsShowError error;
	public final String message;

	public ShowErrorRunnable(ShowOperationState state, UnityAds.UnityAdsShowError error, String message, int kind) {
		this.kind = kind;
		this.state = state;
		this.error = error;
		this.message = message;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				ShowModuleDecoratorTimeout.a(state, error, message);
				return;
			default:
				ShowOperationState.c(state, error, message);
				return;
		}
	}
}
