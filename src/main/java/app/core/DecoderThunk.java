/*
 * Defers one of two static TaggedDecoder calls behind a Kotlin Function0. The decoder,
 * deserialization strategy and an extra value are captured so the call happens only when invoke
 * runs, and its result is returned unchanged.
 */
package app.core;

public final class DecoderThunk implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final kotlinx.serialization.internal.TaggedDecoder decoder;
    public final kotlinx.serialization.DeserializationStrategy strategy;
    public final Object value;

    public DecoderThunk(kotlinx.serialization.internal.TaggedDecoder taggedDecoder, kotlinx.serialization.DeserializationStrategy deserializationStrategy, Object obj, int i) {
        this.mode = i;
        this.decoder = taggedDecoder;
        this.strategy = deserializationStrategy;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 picks the first call; any other mode, including negatives, picks the second.
        switch (this.mode) {
            case 0:
                return kotlinx.serialization.internal.TaggedDecoder.b(this.decoder, this.strategy, this.value);
            default:
                return kotlinx.serialization.internal.TaggedDecoder.a(this.decoder, this.strategy, this.value);
        }
    }
}
