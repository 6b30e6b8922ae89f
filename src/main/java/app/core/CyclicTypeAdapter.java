/*
 * Gson TypeAdapter that forwards read and write to delegate, a field set after construction, so
 * this adapter can be handed out before the one it forwards to exists; until then either call
 * throws IllegalStateException.
 */
package app.core;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class CyclicTypeAdapter extends TypeAdapter {
    public TypeAdapter delegate;

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The field is read once into a local, so the null check and the call use the same
        // adapter.
        TypeAdapter typeAdapter = this.delegate;
        if (typeAdapter == null) {
            throw new IllegalStateException("Adapter for type with cyclic dependency has been used before dependency has been resolved");
        }
        return typeAdapter.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        TypeAdapter typeAdapter = this.delegate;
        if (typeAdapter == null) {
            throw new IllegalStateException("Adapter for type with cyclic dependency has been used before dependency has been resolved");
        }
        typeAdapter.write(writer, value);
    }
}
