/*
 * Supplies template lists as cold flows by parsing bundled JSON assets with Gson into Template
 * objects. getTemplates also copies the main asset file into Room through TemplateDao. Every
 * collection re-runs the reads, and getTemplates may emit twice: stored rows first, then the asset
 * list.
 */
package com.example.baseproject.data.repository

import android.content.Context
import app.core.TemplateDao
import app.core.TemplateEntity
import app.core.readAssetText
import com.example.baseproject.model.Template
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TemplateRepository(private val templateDao: TemplateDao,private val context: Context) {

    /**
     * Reads only the custom asset file and never touches the database, so a missing asset yields
     * one empty list.
     */
    fun getCustomTemplates(): Flow<List<Template>> = flow {
        val jsonFromAssets = readAssetText(
            context,
            "template/template_custom.json"
        )
        if (jsonFromAssets != null) {
            val gson = Gson()
            val list = gson.fromJson(jsonFromAssets, Array<Template>::class.java).toList()
            emit(list)
        } else {
            emit(emptyList())
        }
    }

    fun getTemplates(): Flow<List<Template>> = flow {
        // Copies stored rows back into Template field by field, so a field added to both types
        // must be mapped here too.
        val fromDb = templateDao.getAll().map {
            Template(
                id = it.id,
                name = it.name,
                thumb = it.thumb,
                icon = it.icon,
                type = it.type,
                category = it.category,
                imageCount = it.imageCount,
                defaultMusicId = it.defaultMusicId,
                imageList = it.imageList,
                actions = it.actions,
                isSignHand = it.isSignHand,
                signHands = it.signHands,
                video = it.video,
                thumbStatic = it.thumbStatic,
                actionSpecial = it.actionSpecial,
                tutorial = it.tutorial,
                backgroundSpeed = it.backgroundSpeed,
                thumbAnime = it.thumbAnime,
                description = it.description
            )
        }
        // An empty table skips this emission, so collectors never see an empty list before the
        // asset is read.
        if (fromDb.isNotEmpty()) {
            emit(fromDb)
        }
        val jsonFromAssets = readAssetText(
            context,
            "template/template.json"
        )
        if (jsonFromAssets != null) {
            val gson = Gson()
            val list = gson.fromJson(jsonFromAssets, Array<Template>::class.java).toList()
            // Arguments are positional, so their order must follow TemplateEntity's constructor,
            // and a null defaultMusicId is stored as "".
            val entities = list.map {
                TemplateEntity(
                    it.id,
                    it.name,
                    it.thumb,
                    it.icon,
                    it.type,
                    it.category,
                    it.imageCount,
                    it.defaultMusicId ?: "",
                    it.imageList,
                    it.actions,
                    it.video,
                    it.thumbStatic,
                    it.isSignHand,
                    it.signHands,
                    it.actionSpecial,
                    it.tutorial,
                    it.backgroundSpeed,
                    it.thumbAnime,
                    it.description
                )
            }
            // Inserting before the emit lets a later collection's database read return these rows
            // before the asset is parsed again.
            templateDao.insertAll(entities)
            emit(list)
        } else if (fromDb.isEmpty()){
            // Reached only when the asset is missing and the table was empty, so the collector
            // still receives one list.
            emit(emptyList())
        }
    }
}
