/*
 * Hands out an ActivityComponent; ActivityComponent implements it by returning itself.
 */
package core

interface ActivityComponentProvider {
    fun activityComponent(): ActivityComponent
}
