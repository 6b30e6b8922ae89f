/*
 * Bundles the collaborators a download manager setup needs, and any one not passed falls back to a
 * default. The context and video cache policy are read from DependencyContainer.instance at
 * construction time, the HTTP source factory is a new HttpDataSourceFactory, and the other
 * factories and the cookie handler come from fixed objects.
 */
package app.core

import android.content.Context
import com.chartboost.sdk.impl.i5

data class ExoPlayerDownloadManagerDependencies(
    val context: Context = DependencyContainer.instance.components.androidComponent().context.applicationContext,
    val videoCachePolicy: VideoCachePolicy =
        DependencyContainer.instance.components.applicationComponent().videoCachePolicy.value as VideoCachePolicy,
    val fileCachingFactory: Function1<*, *> = i5.a.b,
    val cacheFactory: CacheFactory = i5.b.b,
    val cacheDataSourceFactoryFactory: Function2<*, *, *> = i5.c.b,
    val httpDataSourceFactory: HttpDataSourceFactory = HttpDataSourceFactory(),
    val downloadManagerFactory: DownloadManagerFactory = i5.d.b,
    val databaseProviderFactory: Function1<*, *> = i5.e.b,
    val setCookieHandler: () -> Unit = i5.f.b,
    val fakePrecacheFilesManagerFactory: Function1<*, *> = i5.g.b,
)
