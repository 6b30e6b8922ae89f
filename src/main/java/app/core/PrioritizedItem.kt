package app.core

/**
 * Base class for items that implement [Prioritized] interface.
 * This class provides a default implementation of the [compareTo] method,
 * comparing items based on their priority in descending order.
 * Higher priority values are considered "less than" lower priority values.
 *
 * @see Prioritized
 */
abstract class PrioritizedItem : Prioritized {
    /**
     * The priority of this item. Higher values indicate higher priority.
     */
    abstract override val priority: Int

    /**
     * Descending by priority: 5 against 2 gives a negative result, so 5 sorts first. Any other
     * kind of object makes this item compare as smaller.
     */
    override fun compareTo(other: Any): Int {
        return if (other is PrioritizedItem) other.priority.compareTo(priority) else -1
    }
}
