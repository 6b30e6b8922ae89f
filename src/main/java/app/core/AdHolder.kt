/*
 * Wraps one Ad in a holder whose reference cannot be reassigned.
 */
package app.core

internal class AdHolder(val ad: Ad)
