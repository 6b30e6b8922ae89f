/*
 * Carries the full List<List<Int>> type to Gson, which erasure would otherwise lose.
 */
package com.example.baseproject.presentation.template_record.template

import com.google.gson.reflect.TypeToken

class EyeTrianglesTypeToken : TypeToken<List<List<Int>>>()
