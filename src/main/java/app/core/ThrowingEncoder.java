/*
 * Class load passes an Event-keyed map holding IntBuilder(1) to copyMapSnapshot; encode never
 * returns, throwing NullPointerException for null events and ClassCastException otherwise.
 */
package app.core;

public final class ThrowingEncoder implements EventSource {
    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    static {
        SdkHelpers.copyMapSnapshot(SdkHelpers.createClassKeyMap(Event.class, new IntBuilder(1)));
    }

    @Override
    public final void encode(Object events, Object out) {
        if (events == null) {
            EncoderContext encoderContext = (EncoderContext) out;
            throw null;
        }
        throw new ClassCastException();
    }
}
