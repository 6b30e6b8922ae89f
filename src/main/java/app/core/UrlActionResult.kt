/*
 * Holds the name of an action as one immutable value, compared by that name.
 */
package app.core

data class UrlActionResult(val actionName: String)
