package com.example.baseproject.presentation

/**
 * Suspends until the flow completes; every emission replaces the posted value.
 */
internal suspend fun MainViewModel.getCustomTemplateDataInner() {
        templateRepository.getCustomTemplates().collect {
            _customTemplateData.postValue(it)
        }
    }
