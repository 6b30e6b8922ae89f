/*
 * Exposes one shared ValueEncoder, INSTANCE. When the class loads it builds a seven-level nested
 * structure through SdkHelpers: FieldAnnotation-keyed maps alternate with slot records numbered 2
 * to 7 around an innermost IntBuilder(1), and the result goes to copyMapSnapshot.
 */
package app.core;

public final class FieldAnnotationEncoder implements ValueEncoder {
    /**
     * Created before the static block below runs, since static initializers execute in source
     * order.
     */
    public static final FieldAnnotationEncoder INSTANCE = new FieldAnnotationEncoder();

    static {
        // Read from the inside out: IntBuilder(1) goes into a map keyed by FieldAnnotation.class,
        // that map goes into a slot record with 2, that record into a new map, and so on up to the
        // record with 7, which the outermost map wraps. Changing a number or the depth of nesting
        // changes the structure handed to copyMapSnapshot.
        SdkHelpers.copyMapSnapshot(
                SdkHelpers.createClassKeyMap(
                        FieldAnnotation.class,
                        SdkHelpers.createSlotRecord(
                                SdkHelpers.createClassKeyMap(
                                        FieldAnnotation.class,
                                        SdkHelpers.createSlotRecord(
                                                SdkHelpers.createClassKeyMap(
                                                        FieldAnnotation.class,
                                                        SdkHelpers.createSlotRecord(
                                                                SdkHelpers.createClassKeyMap(
                                                                        FieldAnnotation.class,
                                                                        SdkHelpers.createSlotRecord(
                                                                                SdkHelpers.createClassKeyMap(
                                                                                        FieldAnnotation.class,
                                                                                        SdkHelpers.createSlotRecord(
                                                                                                SdkHelpers.createClassKeyMap(
                                                                                                        FieldAnnotation.class,
                                                                                                        SdkHelpers.createSlotRecord(
                                                                                                                SdkHelpers.createClassKeyMap(
                                                                                                                        FieldAnnotation.class,
                                                                                                                        new IntBuilder(
                                                                                                                                1)),
                                                                                                                2)),
                                                                                        3)),
                                                                4)),
                                                5)),
                                6)),
                        7)));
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
