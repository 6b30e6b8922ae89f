package app.core

import com.chartboost.sdk.impl.c4
import com.chartboost.sdk.impl.d9
import com.chartboost.sdk.impl.s
import com.chartboost.sdk.impl.y7
import java.net.URL

object AdSessionHelper {
    /**
     * Builds the list of verification resources.
     *
     * @param verificationResources List of verification resources specified by the ad
     * @param useScriptService If set, the parsed verification scripts are added as well
     * @param verificationScriptSpecs List of parsed verification scripts specified by the ads tag
     * @return List of verification resources
     */
    fun buildVerificationResources(
        verificationResources: List<VerificationResource>,
        verificationScriptSpecs: List<VerificationResourceSpec>,
        useScriptService: Boolean
    ): ArrayList<VerificationResource> {
        // Parsed script specs are added first and the ad's own resources are appended after them,
        // so the specs always come first in the result.
        val verifications = ArrayList<VerificationResource>()
        if (useScriptService) {
            try {
                val specificaitonSpec: List<VerificationResource> =
                    verificationScriptSpecs.map { specification ->
                        var resourceURL: URL? = null
                        try {
                            // A malformed URL is only logged here: resourceURL stays null and the
                            // not-null check below rejects the spec.
                            resourceURL = URL(specification.url)
                        } catch (e: Exception) {
                            Logger2.error(LogTag.TAG, "buildVerificationResources invalid url: $e")
                        }
                        // If any check throws, map stops, so none of the specs are added, not just
                        // the bad one; the outer catch logs it and the ad's own resources are
                        // still returned.
                        Preconditions5.checkNotNullOrEmpty(
                            specification.vendorKey, "VendorKey is null or empty"
                        )
                        Preconditions5.checkNotNull(resourceURL, "ResourceURL is null")
                        Preconditions5.checkNotNullOrEmpty(
                            specification.verificationParameters,
                            "VerificationParameters is null or empty"
                        )
                        return@map VerificationResource(
                            specification.vendorKey,
                            resourceURL,
                            specification.verificationParameters
                        )
                    }
                // Reached only once every spec has converted, so specs are added all or nothing.
                verifications.addAll(specificaitonSpec)
            } catch (e: Exception) {
                SdkHelpers.logErrorWithException(
                    LogTag.TAG, "TAG", "buildVerificationResources error: ", e, LogTag.TAG
                )
            }
        }

        // Adding the rest of the resource
        verifications.addAll(verificationResources)
        return verifications
    }

    /**
     * Build a new ad session context for HTML or native ad sessions
     *
     * @param partner partner
     * @param omSdkScript OM SDK JS script content
     * @param verificationResources list of verification resources
     * @param useScriptService flag whether use of specified script is required
     * @param verificationScriptSpecs list of verification script specifications
     * @param adSessionType type of ad session to be created
     * @param adWebView Web ad
     * @return ad context
     */
    fun buildAdContext(
        partner: Partner?,
        omSdkScript: String?,
        verificationResources: List<VerificationResource>,
        useScriptService: Boolean,
        verificationScriptSpecs: List<VerificationResourceSpec>,
        adSessionType: y7,
        adWebView: AdWebView?
    ): AdSessionContext? {
        // HTML sessions get the web view and no script or verification list; every other type gets
        // the script and list but no web view.
        if (adSessionType == y7.HTML) {
            try {
                // A failed check is logged and falls through to the null return.
                Preconditions5.checkNotNull(partner, "Partner is null")
                return AdSessionContext(partner, adWebView, null, null, s.HTML)
            } catch (e: java.lang.IllegalArgumentException) {
                Logger2.error(LogTag.TAG, "buildHtmlContext error: $e")
            }
        } else {
            try {
                // This never throws, because buildVerificationResources catches its own errors; at
                // worst it returns only the ad's resources.
                val specs: List<VerificationResource?> =
                    buildVerificationResources(
                        verificationResources, verificationScriptSpecs, useScriptService
                    )
                Preconditions5.checkNotNull(partner, "Partner is null")
                Preconditions5.checkNotNull(
                    omSdkScript, "OM SDK JS script content is null"
                )
                return AdSessionContext(partner, null, omSdkScript, specs, s.NATIVE)
            } catch (e: java.lang.IllegalArgumentException) {
                Logger2.error(LogTag.TAG, "buildNativeContext error: $e")
            }
        }
        // Null means no context could be built, and callers must handle it.
        return null
    }

    /**
     * Build a video session ad configuration
     *
     * @param adSessionType Ad session Type
     * @return Video session ad configuration
     */
    fun buildVideoConfig(adSessionType: y7): VideoAdSessionConfig? {
        return try {
            // Any session type not listed below keeps NATIVE_DISPLAY.
            var creativeType = c4.NATIVE_DISPLAY
            when (adSessionType) {
                y7.HTML -> {
                    creativeType = c4.HTML_DISPLAY
                }

                y7.VIDEO -> {
                    creativeType = c4.VIDEO
                }

                y7.AUDIO -> {
                    creativeType = c4.AUDIO
                }

                else -> {}
            }
            // Only HTML sessions get d9.NONE; every other type keeps d9.NATIVE.
            var impressionOwner = d9.NATIVE
            when (adSessionType) {
                y7.HTML -> {
                    impressionOwner = d9.NONE
                }

                else -> {}
            }
            if (creativeType == c4.DEFINED_BY_JAVASCRIPT) {
                throw IllegalArgumentException(
                    "ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript"
                )
            }
            // Verification scripts are not isolated.
            VideoAdSessionConfig(
                creativeType,  /* isolateVerificationScripts */
                false,
                impressionOwner,
                29
            )
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here; any other exception reaches the
            // caller.
            Logger2.error(LogTag.TAG, "buildAdSessionVideoConfig error: $e")
            null
        }
    }

    /*
    * Build a media event
    *
    * @param adSessionType Ad session Type
    * @param adSession ad session
    * @return If HTML then NULL else media Event
    */
    fun buildMediaEvents(adSessionType: y7, adSession: AdSession): MediaEvents? {
        // HTML is checked first, so an HTML session returns null without any state check and never
        // throws here.
        return if (adSessionType == y7.HTML) {
            null
        } else if (d9.NATIVE != adSession.configuration.mediaEventsOwner) {
            throw IllegalStateException("Cannot create MediaEvents for JavaScript AdSession")
        } else if (adSession.isStarted) {
            throw IllegalStateException("AdSession is started")
        } else {
            Preconditions5.checkNotNullValue(adSession)
            val bridge: AdSessionHostBridge = adSession.bridgeHost
            // One MediaEvents per session: a second call throws rather than replacing the one
            // already on the bridge.
            if (bridge.mediaEvents != null) {
                throw IllegalStateException("MediaEvents already exists for AdSession")
            } else {
                val mediaEvents = MediaEvents(adSession)
                // Stored on the bridge, so a later call for the same session hits the check above.
                bridge.mediaEvents = mediaEvents
                return mediaEvents
            }
        }
    }
}
