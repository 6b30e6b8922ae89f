/*
 * Declares a class that has only a private constructor.
 */
package app.core

class DefaultsMarkerHolder private constructor()
