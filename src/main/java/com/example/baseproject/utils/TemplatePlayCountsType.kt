/*
 * Gson type token for a map from String keys to Int counts.
 */
package com.example.baseproject.utils

import com.google.gson.reflect.TypeToken

class TemplatePlayCountsType : TypeToken<Map<String, Int>>()
