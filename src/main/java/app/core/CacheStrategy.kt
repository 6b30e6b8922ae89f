/*
 * Decides, for one request and an optional stored response, whether to answer from the stored
 * entry, send the request unchanged, or send a conditional request that validates the entry. The
 * init block copies the entry's send and receive times and its Date, Expires, Last-Modified, ETag
 * and Age headers into private fields. compute reads those fields through computeAge and
 * computeFreshness. Each result pairs a request to send, or null, with a cached entry to use, or
 * null.
 */
package app.core

import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Request

class CacheStrategy internal constructor(
    val request: Request,
    val cachedResponse: CacheEntry?,
) {
    private var sentRequestMillis = 0L
    private var receivedResponseMillis = 0L
    /**
     * A null date means the header was missing or unparseable; the String twins keep the header
     * text exactly as received so it can be echoed back verbatim.
     */
    private var servedDate: Date? = null
    private var servedDateString: String? = null
    private var lastModified: Date? = null
    private var lastModifiedString: String? = null
    private var expires: Date? = null
    private var etag: String? = null
    /**
     * -1 means no usable Age header.
     */
    private var ageSeconds: Int = -1

    fun compute(): CacheStrategyResult {
        // With no stored entry, the request goes out unchanged.
        val cacheResponse = cachedResponse ?: return CacheStrategyResult(request, null)

        // A cached response received without TLS is not reused for an HTTPS request
        if (request.isHttps && !cacheResponse.hasHandshake) {
            return CacheStrategyResult(request, null)
        }

        val responseCaching = (cacheResponse.lazyUrl as LazyValue<*>).value as CacheControl
        // A no-store directive on either the request or the stored response, or a Vary of "*",
        // rules the entry out entirely.
        if (request.cacheControl.noStore || responseCaching.noStore ||
            cacheResponse.responseHeaders["Vary"] == "*"
        ) {
            return CacheStrategyResult(request, null)
        }

        val computed = request.cacheControl
        // If the caller asked for no-cache or already set its own validators, its request is sent
        // as is and the entry is not offered.
        if (computed.noCache || request.header("If-Modified-Since") != null || request.header("If-None-Match") != null) {
            return CacheStrategyResult(request, null)
        }

        val ageMillis = computeAge()
        var freshMillis = computeFreshness()
        // A request max-age only ever shortens freshness: response max-age 3600 and request
        // max-age 60 give 60 000 ms.
        if (computed.maxAgeSeconds != -1) {
            freshMillis = minOf(freshMillis, TimeUnit.SECONDS.toMillis(computed.maxAgeSeconds.toLong()))
        }
        val minFreshMillis = if (computed.minFreshSeconds != -1) TimeUnit.SECONDS.toMillis(computed.minFreshSeconds.toLong()) else 0L

        var maxStaleMillis: Long
        // must-revalidate on the stored response makes any max-stale the request allows count as
        // zero.
        maxStaleMillis = if (!responseCaching.mustRevalidate && computed.maxStaleSeconds != -1) {
            TimeUnit.SECONDS.toMillis(computed.maxStaleSeconds.toLong())
        } else {
            0L
        }

        // Worked case: age 100 s, min-fresh 0, fresh 60 s, max-stale 60 s gives 100 < 120, so the
        // entry is served with no request; with max-stale 0 it falls through to revalidation.
        if (!responseCaching.noCache && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
            return CacheStrategyResult(null, cacheResponse)
        }

        val conditionName: String
        val conditionValue: String
        // Validators in order of preference: ETag, then Last-Modified, then the served Date, each
        // added as header text taken unchanged from the stored response.
        val conditionalRequest: Request = when {
            etag != null -> {
                conditionName = "If-None-Match"
                conditionValue = etag!!
                request.newBuilder()
                    .addHeader(conditionName, conditionValue)
                    .build()
            }

            lastModified != null -> {
                conditionName = "If-Modified-Since"
                conditionValue = lastModifiedString!!
                request.newBuilder()
                    .addHeader(conditionName, conditionValue)
                    .build()
            }

            servedDate != null -> {
                conditionName = "If-Modified-Since"
                conditionValue = servedDateString!!
                request.newBuilder()
                    .addHeader(conditionName, conditionValue)
                    .build()
            }

            else -> return CacheStrategyResult(request, null)
        }

        // Both are returned: the conditional request to send and the entry it validates.
        return CacheStrategyResult(conditionalRequest, cacheResponse)
    }

    private fun computeFreshness(): Long {
        // Only called from compute after its null check, so the !! holds.
        val computed = (cachedResponse!!.lazyUrl as LazyValue<*>).value as CacheControl
        if (computed.maxAgeSeconds != -1) {
            return TimeUnit.SECONDS.toMillis(computed.maxAgeSeconds.toLong())
        }

        // Expires is measured from the served Date, or from the receive time when Date is missing:
        // Date 12:00 and Expires 12:10 give 600 000 ms.
        if (expires != null) {
            val baseTimeMillis = servedDate?.time ?: receivedResponseMillis
            val delta = expires!!.time - baseTimeMillis
            return if (delta > 0) delta else 0L
        }

        // Heuristic for URLs without a query: one tenth of the time between Last-Modified and
        // serving, so a page served 10 days after it changed is fresh for 1 day.
        if (lastModified != null && request.url.query == null) {
            val baseTimeMillis = servedDate?.time ?: sentRequestMillis
            val delta = baseTimeMillis - lastModified!!.time
            return if (delta > 0) delta / 10 else 0L
        }

        return 0L
    }

    /**
     * Age is the larger of the Date-based age and the Age header, plus how long the exchange took,
     * plus residentDuration.
     */
    private fun computeAge(): Long {
        var apparentReceivedAge: Long
        apparentReceivedAge = servedDate?.let { date ->
            maxOf(0L, receivedResponseMillis - date.time)
        } ?: 0L
        // An Age header can only raise the age, never lower the Date-based estimate.
        val receivedAge = if (ageSeconds != -1) {
            maxOf(apparentReceivedAge, TimeUnit.SECONDS.toMillis(ageSeconds.toLong()))
        } else {
            apparentReceivedAge
        }

        val responseDuration = receivedResponseMillis - sentRequestMillis
        val residentDuration = coil.util.b.a() - receivedResponseMillis

        return receivedAge + responseDuration + residentDuration
    }

    init {
        when {
            cachedResponse != null -> {
                sentRequestMillis = cachedResponse.sentRequestAtMillis
                receivedResponseMillis = cachedResponse.receivedResponseAtMillis
                val responseHeaders = cachedResponse.responseHeaders

                for (index in 0 until responseHeaders.size) {
                    val fieldName = responseHeaders.name(index)
                    when {
                        fieldName.equals("Date", ignoreCase = true) -> {
                            servedDate = responseHeaders.getDate("Date")
                            servedDateString = responseHeaders.value(index)
                        }

                        fieldName.equals("Expires", ignoreCase = true) -> {
                            expires = responseHeaders.getDate("Expires")
                        }

                        fieldName.equals("Last-Modified", ignoreCase = true) -> {
                            lastModified = responseHeaders.getDate("Last-Modified")
                            lastModifiedString = responseHeaders.value(index)
                        }

                        fieldName.equals("ETag", ignoreCase = true) -> {
                            etag = responseHeaders.value(index)
                        }

                        fieldName.equals("Age", ignoreCase = true) -> {
                            // Clamp the parsed seconds to the Int range; -1 when unparseable
                            val seconds = responseHeaders.value(index).toLongOrNull()
                            // "120" gives 120, "-5" gives 0, "9999999999" gives Int.MAX_VALUE and
                            // "abc" gives -1.
                            ageSeconds = if (seconds != null) {
                                when {
                                    seconds > Int.MAX_VALUE -> Int.MAX_VALUE
                                    seconds < 0L -> 0
                                    else -> seconds.toInt()
                                }
                            } else {
                                -1
                            }
                        }
                    }
                }
            }
        }
    }
}
