package app.core

import core.ActivityComponent
import dagger.hilt.internal.GeneratedComponent

/**
 * A Hilt fragment's component: its activity's component, and the application component that
 * holds the singletons it injects.
 */
class FragmentComponentImpl(
    @JvmField val activityComponent: ActivityComponent,
    @JvmField val singletonComponent: AppComponent
) : GeneratedComponent, ViewModelFactoryEntryPoint, CommentBottomSheetFragmentInjector,
    NotificationFragmentInjector
