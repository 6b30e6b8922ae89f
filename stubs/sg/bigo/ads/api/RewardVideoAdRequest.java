/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

public final class RewardVideoAdRequest {
    private RewardVideoAdRequest() {}

    public static final class Builder {
        public Builder withSlotId(String slotId) { return this; }

        public RewardVideoAdRequest build() { return new RewardVideoAdRequest(); }
    }
}
