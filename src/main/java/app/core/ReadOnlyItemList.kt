/*
 * Marker interface: a list of nullable items of any type, adding no members.
 */
package app.core

interface ReadOnlyItemList : List<Any?>
