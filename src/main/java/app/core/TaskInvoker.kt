/*
 * Runs one of four operations on _this, chosen by _index, when called as a function. Index 1
 * builds an anti-aliased TextPaint copying a stroked text view's size and typeface. Index 2 reads
 * a tarot JSON asset into a map of CardInfo. Index 3 finishes an activity's task stack and exits
 * the process. Index 4 reads an encoder's muxerStarted flag under its lock.
 */
package app.core

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import androidx.fragment.app.FragmentActivity
import com.example.baseproject.helper.view.StrokedGradientTextView
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * _index selects the branch; _this must be the type that branch casts to, or a ClassCastException
 * is thrown.
 */
class TaskInvoker(val _this: Any?, val _index: Int) : () -> Any? {
    /**
     * Any other index throws IllegalArgumentException.
     */
    override fun invoke(): Any? {

        return when (_index) {
            1 -> {
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                val textView = _this as StrokedGradientTextView
                paint.textSize = textView.textSize
                paint.typeface = textView.typeface
                paint
            }

            2 -> {
                val map = mutableMapOf<String, CardInfo>()
                var thisRef = _this as TarotWheelRenderer

                try {
                    val inputStream =
                        thisRef.context.assets.open("template/tarot_data.json")
                    val jsonText =
                        inputStream.bufferedReader().use { it.readText() }

                    val jsonObject = JSONObject(jsonText)
                    // Each top-level key maps to an object with key, cardName and description; a
                    // read or parse error is printed and the map built so far, possibly empty, is
                    // returned.
                    jsonObject.keys().forEach { key ->
                        val item = jsonObject.getJSONObject(key)
                        map[key] = CardInfo(
                            item.getString("key"),
                            item.getString("cardName"),
                            item.getString("description")
                        )
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                map
            }

            3 -> {
                val activity = _this as FragmentActivity
                run {
                    activity.finishAffinity()
                    // The process exits on the main looper 500 ms after finishAffinity, as the
                    // home screen's exit does.
                    Handler(Looper.getMainLooper()).postDelayed({ exitProcess(0) }, 500)
                }
                Unit
            }

            4 -> {
                val encoder = _this as TextureMovieEncoder
                // The flag is read while holding the encoder's monitor, and the return leaves
                // invoke from inside the lock.
                synchronized(encoder) {
                    return encoder.muxerStarted
                }
            }

            else -> throw IllegalArgumentException("_index $_index")
        }
    }
}
