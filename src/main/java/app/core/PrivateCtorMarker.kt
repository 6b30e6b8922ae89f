/*
 * Has only a private constructor, so no outside code can create one.
 */
package app.core

class PrivateCtorMarker private constructor()
