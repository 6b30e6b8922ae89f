/*
 * Encoder singleton whose class initializer nests an Event-keyed map three levels deep, with slot
 * records 2 and 3 around IntBuilder(1), and passes it to copyMapSnapshot. encode never returns:
 * null events raise NullPointerException, anything else ClassCastException.
 */
package app.core;

public final class NestedThrowingEncoder implements EventSource {
    public static final NestedThrowingEncoder INSTANCE = new NestedThrowingEncoder();

    static {
        SdkHelpers.copyMapSnapshot(SdkHelpers.createClassKeyMap(Event.class, SdkHelpers.createSlotRecord(SdkHelpers.createClassKeyMap(Event.class, SdkHelpers.createSlotRecord(SdkHelpers.createClassKeyMap(Event.class, new IntBuilder(1)), 2)), 3)));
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
