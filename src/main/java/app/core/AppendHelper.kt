package app.core

open class AppendHelper() {
  constructor(i: Int) : this()
}

/**
 * Appends the given [element] to the string builder using the specified [transform] function if provided,
 * otherwise falls back to default string representation.
 */
fun StringBuilder.appendElement(element: Any?, transform: ((Any?) -> CharSequence?)?) {
  when {
    // A transform takes priority. A null CharSequence is appended as "null".
    transform != null -> append(transform(element))
    element is CharSequence? -> append(element)
    element is Char -> append(element)
    else -> append(element.toString())
  }
}
