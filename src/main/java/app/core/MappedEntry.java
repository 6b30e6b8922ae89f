/*
 * Wraps a map entry, passing the key through unchanged and deriving the value.
 */
package app.core;

import java.util.Map;

public final class MappedEntry extends EntryBase {
    public final Map.Entry entry;
    public final ValueTransformer transformer;

    public MappedEntry(Map.Entry entry, ValueTransformer transformer) {
        this.entry = entry;
        this.transformer = transformer;
    }

    @Override
    public final Object getKey(){
        return entry.getKey();
    }

    @Override
    public final Object getValue(){
        // Recomputed on every call from the key and the raw value; the result is not cached.
        return transformer.apply(entry.getKey(), entry.getValue());
    }
}
