/*
 * Gson TypeToken subclass that keeps List<String> available for deserialization.
 */
package com.example.baseproject.presentation.screen.notification.engine

import com.google.gson.reflect.TypeToken

internal class FakeNotificationStoreLoadScheduledEventIdsType : TypeToken<List<String>>()
