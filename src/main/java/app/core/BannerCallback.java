package app.core;

/**
 * Receives banner bound changes and dismissal.
 */
public interface BannerCallback {
	void onBoundsChanged(String str, Float f, Float f2);

	void onDismiss();
}
