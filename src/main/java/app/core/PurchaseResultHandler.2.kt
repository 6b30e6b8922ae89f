package app.core

import android.graphics.Canvas
import android.graphics.Paint

/**
 * kind selects the callback, and both arguments are cast to the types that kind expects. A
 * mismatched pair throws ClassCastException.
 */
class PurchaseResultHandler(
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any? {
        when (kind) {
            8 -> {
                // Kinds 8–10 draw the digits 1, 2 and 3 at half the canvas width. The baseline
                // sits 25 px below the middle: height 1000 puts it at 525. Horizontal centering
                // depends on the Paint's text align, which is not set here.
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                a.drawText("1", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            9 -> {
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                a.drawText("2", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            10 -> {
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                a.drawText("3", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
