/*
 * Gson TypeToken subclass that keeps List<NotificationAggregate> available for deserialization.
 */
package com.example.baseproject.presentation.screen.notification.engine

import app.core.NotificationAggregate
import com.google.gson.reflect.TypeToken

internal class FakeNotificationStoreLoadAggregatesType : TypeToken<List<NotificationAggregate>>()
