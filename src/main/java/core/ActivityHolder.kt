package core

import androidx.activity.ComponentActivity

/**
 * The activity whose retained view models hold the activity's creation state: owner is the
 * ViewModelStoreOwner, activity the one asking.
 */
class ActivityHolder(
    @JvmField val owner: ComponentActivity,
    @JvmField val activity: ComponentActivity
)
