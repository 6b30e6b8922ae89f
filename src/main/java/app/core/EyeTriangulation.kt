package app.core

import android.content.Context
import com.example.baseproject.presentation.template_record.template.EyeTrianglesTypeToken
import com.google.gson.Gson

/**
 * The eye overlay's triangles for the Naruto face effect: each entry is three landmark indices,
 * read from the asset eye_naruto/eye_triangulation.json (a JSON list of index lists).
 */
fun loadTriangulation(context: Context): List<List<Int>> =
    context.assets.open("eye_naruto/eye_triangulation.json").bufferedReader().use {
        Gson().fromJson(it, EyeTrianglesTypeToken().type)
    }
