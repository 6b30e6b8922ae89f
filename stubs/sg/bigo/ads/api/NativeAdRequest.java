/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

public final class NativeAdRequest {
    private NativeAdRequest() {}

    public static final class Builder {
        public Builder withSlotId(String slotId) { return this; }

        public NativeAdRequest build() { return new NativeAdRequest(); }
    }
}
