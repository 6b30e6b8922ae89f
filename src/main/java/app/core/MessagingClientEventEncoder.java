/*
 * Singleton encoder whose encode never returns normally. A null first argument reaches throw null,
 * which raises a NullPointerException, and any other argument raises ClassCastException.
 */
package app.core;

public final class MessagingClientEventEncoder implements EventSource {
    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();

    static {
        AnnotationSet.of("messagingClientEventExtension");
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext encoderContext = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
