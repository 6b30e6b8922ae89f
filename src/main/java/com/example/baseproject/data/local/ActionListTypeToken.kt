/*
 * Gson type token that keeps the generic List<TemplateAction> type for deserialization.
 */
package com.example.baseproject.data.local

import com.example.baseproject.model.TemplateAction
import com.google.gson.reflect.TypeToken

class ActionListTypeToken : TypeToken<List<TemplateAction>>()
