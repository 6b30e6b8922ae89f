package com.sdk.android_xcore.log

import android.app.Application
import android.util.Log
import org.json.JSONObject

/**
 * Where LogEventServer's events go. No event server is configured for this app, so the events
 * are kept in a short in-memory queue (for the session) and written to the log; nothing is sent.
 */
object LogEventServerHelper {
    private const val TAG = "LogEventServer"
    private const val MAX_QUEUED = 200
    private var application: Application? = null
    private val queue = ArrayDeque<JSONObject>()

    fun init(application: Application) {
        this.application = application
    }

    @Synchronized
    fun send(event: JSONObject) {
        if (queue.size == MAX_QUEUED) queue.removeFirst()
        queue.addLast(event)
        Log.d(TAG, event.toString())
    }

    @Synchronized
    fun queuedEvents(): List<JSONObject> = queue.toList()
}
