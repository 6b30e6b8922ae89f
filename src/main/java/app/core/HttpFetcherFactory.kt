/*
 * Builds fetchers for http and https Uris only, handing the URL string, loader, cache policy
 * providers and network flag to coil.fetch.a.
 */
package app.core

import android.net.Uri

class HttpFetcherFactory(
    private val memoryCachePolicy: ComponentProvider<MemoryCachePolicy>,
    private val diskCachePolicy: ComponentProvider<DiskCachePolicy>,
    private val allowNetwork: Boolean
) : FetcherFactory<Any> {

    override fun createFetcher(input: Any, imageLoader: ImageLoader): Fetcher? {
        // Input must be a Uri; any other type throws ClassCastException here, before the scheme
        // check.
        val data = input as Uri
        if (data.scheme != "http" && data.scheme != "https") return null // Unknown scheme.
        return coil.fetch.a(
            data.toString(),
            imageLoader,
            memoryCachePolicy,
            diskCachePolicy,
            allowNetwork
        )
    }
}
