/*
 * Gson TypeToken subclass that keeps the List<Template> type argument available at runtime.
 */
package com.example.baseproject.presentation.screen.notification.engine

import com.example.baseproject.model.Template
import com.google.gson.reflect.TypeToken

internal class FakeNotificationEngineResolveTemplateNameListType : TypeToken<List<Template>>()
