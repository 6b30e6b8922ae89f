package core

/**
 * The view model classes the application component builds (with their injected arguments).
 */
class DelegateClassMap(private val classes: Set<Class<*>>) {
    fun containsKey(modelClass: Class<*>): Boolean = modelClass in classes
}
