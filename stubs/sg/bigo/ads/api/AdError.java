/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
