/*
 * Gson TypeToken subclass that keeps the List<ScheduledInteractionEvent> type argument available
 * at runtime.
 */
package com.example.baseproject.presentation.screen.notification.engine

import app.core.ScheduledInteractionEvent
import com.google.gson.reflect.TypeToken

internal class FakeNotificationStoreLoadEventsType : TypeToken<List<ScheduledInteractionEvent>>()
