/*
 * Gson adapter that reads and writes AtomicBoolean or AtomicInteger values, depending on the kind
 * fixed at construction.
 */
package app.core;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicTypeAdapter extends TypeAdapter {

    /**
     * 0 selects AtomicBoolean; any other value selects AtomicInteger.
     */
    public final int kind;


    public AtomicTypeAdapter(int kind) {
        super();
        this.kind = kind;
    }


    @Override
    public final Object read(JsonReader reader) throws IOException {
        switch (kind) {
            case 0:
                // JSON true becomes new AtomicBoolean(true); a non-boolean token makes nextBoolean
                // throw.
                return new AtomicBoolean(reader.nextBoolean());
            default:
        // For JSON 42 this returns AtomicInteger(42). A value such as 3.5 makes nextInt throw
        // NumberFormatException, which is rethrown as JsonSyntaxException.
        try {
            return new AtomicInteger(reader.nextInt());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        }
    }


    @Override
    public final void write(JsonWriter writer, Object obj) throws IOException {
        switch (kind) {
            case 0:
                // Writes the current atomic value as a plain JSON primitive; obj must match the
                // kind or the cast fails.
                writer.value(((AtomicBoolean) obj).get());
                return;
            default:
                writer.value(((AtomicInteger) obj).get());
        }
    }
}
