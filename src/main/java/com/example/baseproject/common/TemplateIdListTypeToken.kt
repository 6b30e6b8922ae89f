/*
 * Captures List<String> as a Gson TypeToken so the element type survives erasure.
 */
package com.example.baseproject.common

import com.google.gson.reflect.TypeToken

class TemplateIdListTypeToken : TypeToken<List<String>>()
