/*
 * Turns each emitted Preferences snapshot into SessionData built from its session id entry, then
 * forwards it downstream.
 */
package app.core

import androidx.datastore.preferences.core.Preferences

import com.google.firebase.sessions.c

import kotlinx.coroutines.flow.FlowCollector

class SessionIdFlowMapper(
	val downstream: FlowCollector<Any?>,
	val sessionRepository: c,
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// A value that is not Preferences throws ClassCastException here.
		val snapshot = value as Preferences
		// A missing key yields null, which is passed on to SessionData.
		val rawSessionId = snapshot[SessionDataKeys.SESSION_ID]
		val sessionData = SessionData(rawSessionId)
		downstream.emit(sessionData)
	}
}
