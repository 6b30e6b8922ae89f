/*
 * Exposes one shared ValueEncoder, INSTANCE. When the class loads it builds a two-level
 * FieldAnnotation-keyed structure through SdkHelpers and passes it to copyMapSnapshot.
 */
package app.core;

public final class FieldAnnotationSingleEncoder implements ValueEncoder {
    public static final FieldAnnotationSingleEncoder INSTANCE = new FieldAnnotationSingleEncoder();

    static {
        // Read from the inside out: IntBuilder(1) in a FieldAnnotation-keyed map, that map in a
        // slot record with 2, and the record wrapped by one outer map.
        SdkHelpers.copyMapSnapshot(
                SdkHelpers.createClassKeyMap(
                        FieldAnnotation.class,
                        SdkHelpers.createSlotRecord(
                                SdkHelpers.createClassKeyMap(
                                        FieldAnnotation.class, new IntBuilder(1)),
                                2)));
    }

    @Override
    public final void encode(
            Object obj, Object obj2) {
        if (obj == null) {
            EncodingContext context = (EncodingContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
