/*
 * Holds a mutex and an optional Crashlytics sessions subscriber as a value: equals, hashCode and
 * toString all use both fields.
 */
package app.core

import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import kotlinx.coroutines.sync.Mutex

class Dependency(val mutex: Mutex) {

    /**
     * This is mutable and part of equals and hashCode, so changing it while the object is a hash
     * key breaks lookup.
     */
    var subscriber: CrashlyticsAppQualitySessionsSubscriber? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false
        if (mutex != other.mutex) return false
        if (subscriber != other.subscriber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mutex.hashCode()
        result = 31 * result + (subscriber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
