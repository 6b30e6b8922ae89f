/*
 * Feeds a JSON object through each step in order; with an empty steps list the input comes back
 * unchanged.
 */
package app.core

import org.json.JSONObject

class FilterChain {

    val steps = ArrayList<FilterChain>()

    fun process(response: JSONObject): JSONObject {
        var current = response

        for (step in steps) {
            current = step.process(current)
        }

        return current
    }
}
