/*
 * Gson TypeToken subclass that keeps List<PostEntry> available for deserialization.
 */
package com.example.baseproject.presentation.screen.notification.engine

import app.core.PostEntry
import com.google.gson.reflect.TypeToken

internal class FakeNotificationStoreLoadPostsType : TypeToken<List<PostEntry>>()
