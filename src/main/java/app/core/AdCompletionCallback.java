package app.core;

/**
 * Receives an ad's video completion and its dismissal.
 */
public interface AdCompletionCallback {
	void onVideoComplete(String location, Float playbackTime, Float duration);

	void onDismiss();
}
