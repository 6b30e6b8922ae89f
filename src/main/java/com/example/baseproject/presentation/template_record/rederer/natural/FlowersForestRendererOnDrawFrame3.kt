/*
 * Wraps an ObjectRenderer as a DrawCallback so that callers holding only the generic
 * twelve-parameter callback can reach drawObject2. The renderer is kept as the bound receiver and
 * invoke does the argument conversion.
 */
package com.example.baseproject.presentation.template_record.rederer.natural

import app.core.DrawCallback
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass keeps the boundReceiver passed here. invoke relies on it being an ObjectRenderer,
 * so any other receiver makes each call throw.
 */
internal class FlowersForestRendererOnDrawFrame3(arity: Int, boundReceiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) : FunctionReferenceImpl(arity,boundReceiver,owner,name,signature,flags),
    DrawCallback {
    /**
     * Conversion goes through Number, so boxed Long, Int or Double all map to Float. The one
     * integer slot, p11, drops fractions: 1.99 gives 1. Nulls fail the casts and abort the draw.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
        p9: Any?,
        p10: Any?,
        p11: Any?,
        p12: Any?
    ) {
        // The eighth argument is ignored; 0f is always passed in its place.
        (this.receiver as ObjectRenderer).drawObject2(
            (p1 as Number).toFloat(),
            (p2 as Number).toFloat(),
            (p3 as Number).toFloat(),
            (p4 as Number).toFloat(),
            (p5 as Number).toFloat(),
            (p6 as Number).toFloat(),
            (p7 as Number).toFloat(),
            0f,
            p9 as FloatArray,
            p10 as FloatArray,
            (p11 as Number).toInt(),
            (p12 as Number).toFloat()
        )
    }

}
