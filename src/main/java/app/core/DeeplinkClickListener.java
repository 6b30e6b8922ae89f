/*
 * Callback for a deeplink click, given a premium flag by the caller.
 */
package app.core;

public interface DeeplinkClickListener {

    void onDeeplinkClick(boolean isPremium);
}
