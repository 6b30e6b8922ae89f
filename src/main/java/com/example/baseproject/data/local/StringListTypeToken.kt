/*
 * Gson type token that keeps List<String>'s element type, which erasure would otherwise lose.
 */
package com.example.baseproject.data.local

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
