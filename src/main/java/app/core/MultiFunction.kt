/*
 * Maps one input to a result chosen by kind. Kind 16 builds a key string from a RecordInfo, kinds
 * 23 to 25 log splash ad loading, kind 26 upper-cases a string's first character, and other kinds,
 * including 17, return Unit.
 */
package app.core



import com.example.baseproject.model.RecordInfo
import com.sdk.android_xcore.utils.Logs



class MultiFunction(val kind: Int) : Function1<Any?, Any?> {

    /**
     * The function argument is ignored; only kind is kept.
     */
    constructor(kind: Int, function: () -> Any?) : this(kind)

    override fun invoke(it: Any?): Any? = when (kind) {
        16 -> {
            val info = it as RecordInfo
            val file = info.file
            file.absolutePath + "#" + file.lastModified() + "#" + info.isPublic + "#" + info.heartCount
        }
        17 -> { }
        23 -> {
            Logs.d("SPLASH + loadAdsLanguage done")
            Unit
        }
        24 -> {
            Logs.d("SPLASH + loadAdsIntro done")
            Unit
        }
        25 -> {
            Logs.d("SPLASH + loadAdsIntro done")
            Unit
        }
        26 -> (it as String).replaceFirstChar { c -> c.uppercase() }
        else -> Unit
    }
}
