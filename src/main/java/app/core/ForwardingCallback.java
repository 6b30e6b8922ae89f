/*
 * Receives a result through the a callback and casts it to s0. It then passes that value, with the
 * stored source and tag, to r0.t for kind 0 or to r0.J for any other kind.
 */
package app.core;

public final class ForwardingCallback implements com.applovin.impl.hc.a {

    public final int kind;
    public final com.applovin.impl.s0.a source;
    public final String tag;

    public ForwardingCallback(com.applovin.impl.s0.a source, String tag, int kind) {
        this.kind = kind;
        this.source = source;
        this.tag = tag;
    }

    @Override
    public final void a(Object obj) {
        int kind = this.kind;
        // The cast throws ClassCastException when anything other than an s0 arrives. A null value
        // passes through to r0 unchanged.
        com.applovin.impl.s0 value = (com.applovin.impl.s0) obj;
        switch (kind) {
            case 0:
                com.applovin.impl.r0.t(this.source, this.tag, value);
                break;
            default:
                com.applovin.impl.r0.J(this.source, this.tag, value);
                break;
        }
    }
}
