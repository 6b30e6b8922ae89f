/*
 * Adapts a Matcher positioned on a match to Kotlin's MatchResult, reading groups, range and value
 * from the matcher on every access. next searches again with a new matcher, leaving this match
 * unchanged.
 */
package app.core

import java.util.regex.Matcher
import kotlin.ranges.IntRange
import kotlin.text.MatchResult

class RegexMatch(val matcher: Matcher, val input: CharSequence) : MatchResult {

    override val groups: kotlin.text.b = kotlin.text.b(this)
    var matchGroups: MatchGroupValues? = null

    override val groupValues: List<String>
        get() = (0..matcher.groupCount()).map { matcher.group(it) ?: "" }

    override val range: IntRange
        get() = matcher.start() until matcher.end()

    override val value: String
        get() = matcher.group()

    override fun next(): RegexMatch? {
        // Step past an empty match so the next search does not stall at the same index
        val end = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
        // After an empty match at index 5 the search resumes at 6; an end past the input's length
        // means no further match.
        if (end > input.length) return null
        val nextMatcher = matcher.pattern().matcher(input)
        return if (nextMatcher.find(end)) RegexMatch(nextMatcher, input) else null
    }
}
