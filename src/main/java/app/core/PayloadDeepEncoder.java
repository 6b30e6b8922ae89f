/*
 * Singleton EventSource. Its class initializer nests an IntBuilder(1) in Event.class-keyed maps
 * through nestAtDepth at depths 2 to 5 and passes the outermost map to copyMapSnapshot. encode
 * never returns normally.
 */
package app.core;

public final class PayloadDeepEncoder implements EventSource {
    public static final PayloadDeepEncoder INSTANCE = new PayloadDeepEncoder();

    static {
        SdkHelpers.copyMapSnapshot(SdkHelpers.createClassKeyMap(Event.class,
                SdkHelpers.nestAtDepth(SdkHelpers.createClassKeyMap(Event.class,
                        SdkHelpers.nestAtDepth(SdkHelpers.createClassKeyMap(Event.class,
                                SdkHelpers.nestAtDepth(SdkHelpers.createClassKeyMap(Event.class,
                                        SdkHelpers.nestAtDepth(SdkHelpers.createClassKeyMap(Event.class,
                                                new IntBuilder(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public void encode(Object event, Object context) {
        // A null event fails here; any other object is of the wrong type.
        if (event == null) {
            // The cast runs before the throw, so a context that is not an EncoderContext raises
            // ClassCastException instead.
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
