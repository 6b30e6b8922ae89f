/*
 * Declares a member-less class whose private constructor blocks outside instantiation.
 */
package app.core

class DefaultsHelper private constructor()
