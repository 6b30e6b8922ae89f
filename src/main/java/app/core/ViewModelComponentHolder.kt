package app.core

import androidx.lifecycle.ViewModel
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import javax.inject.Provider

/**
 * A view model component: the providers of the injected view models, keyed by class; each is a
 * [ServiceFactory] whose index picks the view model it builds.
 */
class ViewModelComponentHolder(val component: AppComponent) {
    fun viewModelProviders(): Map<Class<out ViewModel>, Provider<Any?>> = mapOf(
        CommentViewModel::class.java to ServiceFactory(component, this, 0),
        TemplateViewModel::class.java to ServiceFactory(component, this, 1),
        LanguageViewModel::class.java to ServiceFactory(component, this, 2),
        MainViewModel::class.java to ServiceFactory(component, this, 3),
        LeaderboardViewModel::class.java to ServiceFactory(component, this, 4),
        VideoSource::class.java to ServiceFactory(component, this, 5),
        VideoFeedViewModel::class.java to ServiceFactory(component, this, 6)
    )
}
