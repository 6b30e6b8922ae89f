package app.core;

/**
 * Every call to encode throws, whatever the context; the shared INSTANCE holds no state.
 */
public final class PayloadEncoder implements EventSource {
    public static final PayloadEncoder INSTANCE = new PayloadEncoder();

    static {
        SdkHelpers.copyMapSnapshot(SdkHelpers.createClassKeyMap(Event.class, new IntBuilder(1)));
    }

    @Override
    public void encode(Object event, Object context) {
        // A null event fails here; any other object is of the wrong type.
        if (event == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
