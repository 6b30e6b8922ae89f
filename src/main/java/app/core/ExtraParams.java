/*
 * JSON data map with an extra timestamp field. Every copy method returns the superclass copy cast
 * back to ExtraParams; put and set both store through the superclass set with value before key,
 * and set returns this.
 */
package app.core;

public final class ExtraParams extends JsonDataMap {
    public Long timestamp;

    @Override
    public final DataMap duplicate() {
        return (ExtraParams) super.copy();
    }

    @Override
    public final void put(String key, Object value) {
        super.set(value, key);
    }

    @Override
    public final Object clone() {
        return (ExtraParams) super.copy();
    }

    @Override
    public final JsonDataMap copy() {
        return (ExtraParams) super.copy();
    }

    @Override
    public final JsonDataMap set(Object value, String key) {
        super.set(value, key);
        return this;
    }
}
