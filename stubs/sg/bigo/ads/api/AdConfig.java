/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

public final class AdConfig {
    private AdConfig() {}

    public static final class Builder {
        public Builder setDebug(boolean debug) { return this; }

        public Builder setAppId(String appId) { return this; }

        public AdConfig build() { return new AdConfig(); }
    }
}
