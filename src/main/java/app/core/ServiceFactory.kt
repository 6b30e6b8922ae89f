/*
 * A Provider whose get builds a new object chosen by index, so one class can back several
 * injection bindings. Cases that take a context read the app module's context and pass it through
 * Dagger's checkNotNullFromProvides before use. Case 3 instead pulls the database and context from
 * owner's component providers and gives MainViewModel a TemplateRepository built on the template
 * DAO.
 */
package app.core

import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.TemplateRepository
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import android.content.Context
import dagger.internal.Preconditions
import javax.inject.Provider

class ServiceFactory(
    val component: AppComponent,
    val owner: ViewModelComponentHolder,
    val index: Int
) : Provider<Any?> {
    /**
     * Builds a fresh instance on every call with no caching. An index outside 0 to 6 throws an
     * AssertionError carrying that index.
     */
    override fun get(): Any? {
        val appComponent = this.component
        val kind = this.index
        return when (kind) {
            0 -> CommentViewModel(appComponent.videoRepository())
            1 -> {
                val context = appComponent.appModule.context
                Preconditions.checkNotNullFromProvides(context)
                TemplateViewModel(context)
            }
            2 -> LanguageViewModel()
            3 -> {
                // The repository is assigned after construction, so it is set only once this
                // branch finishes.
                val viewModel: MainViewModel = MainViewModel()
                val ownerComponent: AppComponent = this.owner.component
                val database = ownerComponent.appDatabaseProvider.get() as AppDatabase
                val dao = database.templateDao()
                Preconditions.checkNotNullFromProvides(dao)
                val context = ownerComponent.contextProvider.get() as Context
                viewModel.templateRepository = TemplateRepository(dao, context)
                viewModel
            }
            4 -> {
                val context = appComponent.appModule.context
                Preconditions.checkNotNullFromProvides(context)
                LeaderboardViewModel(context)
            }
            5 -> {
                val context = appComponent.appModule.context
                Preconditions.checkNotNullFromProvides(context)
                VideoSource(context, appComponent.videoRepository())
            }
            6 -> {
                val context = appComponent.appModule.context
                Preconditions.checkNotNullFromProvides(context)
                VideoFeedViewModel(
                    context,
                    appComponent.videoRepository()
                )
            }
            else -> throw AssertionError(kind)
        }
    }
}
