package com.example.baseproject.presentation

/**
 * Suspends until the flow completes; every emission replaces the posted value. Without a
 * repository nothing is posted.
 */
internal suspend fun MainViewModel.getCustomTemplateDataInner() {
        templateRepository?.getCustomTemplates()?.collect {
            customTemplateData.postValue(it)
        }
    }
