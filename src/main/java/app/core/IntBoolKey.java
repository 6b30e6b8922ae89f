/*
 * Pairs an int with a boolean as an immutable value key.
 */
package app.core;

public final class IntBoolKey {
    public final int code;
    public final boolean flag;

    public IntBoolKey(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || IntBoolKey.class != o.getClass()) {
            return false;
        }
        IntBoolKey other = (IntBoolKey) o;
        return this.code == other.code && this.flag == other.flag;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals on both fields. For example, code 5 with flag true hashes to 5 * 31 +
        // 1 = 156.
        return (this.code * 31) + (this.flag ? 1 : 0);
    }
}
