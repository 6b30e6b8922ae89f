/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.common;

public final class MyTargetConfig {
    private MyTargetConfig() {}

    public static final class Builder {
        public Builder withTestDevices(String... testDevices) { return this; }

        public MyTargetConfig build() { return new MyTargetConfig(); }
    }
}
