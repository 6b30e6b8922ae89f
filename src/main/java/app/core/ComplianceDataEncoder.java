/*
 * Writes a compliance record into an encoder context as two named fields. The privacy context
 * comes from the input, while the product-id origin is always the fixed EVENT_OVERRIDE value.
 */
package app.core;

import com.google.android.datatransport.cct.internal.ComplianceData$ProductIdOrigin;

import java.io.IOException;

public final class ComplianceDataEncoder implements EventSource {
    public static final ComplianceDataEncoder INSTANCE = new ComplianceDataEncoder();
    public static final AnnotationSet PRIVACY_CONTEXT = AnnotationSet.of("privacyContext");
    public static final AnnotationSet PRODUCT_ID_ORIGIN = AnnotationSet.of("productIdOrigin");

    @Override // app.core.EventSource
    public final void encode(Object obj, Object obj2) throws IOException {
        ComplianceInfo complianceInfo = (ComplianceInfo) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        // Casts to the concrete implementation to read privacyContext, so any other ComplianceInfo
        // implementation throws ClassCastException here.
        encoderContext.add(PRIVACY_CONTEXT, ((ComplianceInfoImpl) complianceInfo).privacyContext);
        // The origin never depends on the record being encoded.
        encoderContext.add(PRODUCT_ID_ORIGIN, ComplianceData$ProductIdOrigin.EVENT_OVERRIDE);
    }
}
