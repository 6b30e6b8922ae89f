/*
 * Value object for an installation token with its expiration and creation timestamps, compared and
 * hashed over all three fields.
 */
package app.core;

public final class InstallationTokenResult {

    public final long creationTimestamp;


    public final long expirationTimestamp;


    public final String token;


    public InstallationTokenResult(String token, long expirationTimestamp, long creationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.creationTimestamp = creationTimestamp;
    }


    @Override
    public final boolean equals(Object other) {
        final boolean z;
        if (other == this)
            z = true;
        else if (!(other instanceof InstallationTokenResult))
            z = false;
        else
            z = token.equals(((InstallationTokenResult) other).token) && ((InstallationTokenResult) other).expirationTimestamp == expirationTimestamp && ((InstallationTokenResult) other).creationTimestamp == creationTimestamp;
        return z;
    }


    @Override
    public final int hashCode() {
        // Each step XORs in one field and multiplies by 1000003. A long is first folded as value ^
        // (value >>> 32), so its high and low 32-bit halves both count.
        int i = (token.hashCode() ^ 1000003) * 1000003;
        final long expiration = this.expirationTimestamp;
        i = (int) (expiration ^ (expiration >>> 32) ^ (long) i) * 1000003;
        final long creation = this.creationTimestamp;
        return (int) (creation ^ (creation >>> 32) ^ (long) i);
    }


    @Override
    public final String toString() {
        return "InstallationTokenResult{token=" + token + ", tokenExpirationTimestamp=" + expirationTimestamp + ", tokenCreationTimestamp=" + creationTimestamp + "}";
    }
}
