package com.example.baseproject.presentation

/**
 * Collects until the flow completes; postValue is needed because callers run this on IO.
 */
internal suspend fun MainViewModel.getTemplateDataInner() {
    templateRepository?.getTemplates()?.collect {
        // Kept as the list buildCategories sorts by the remote order.
        templateList = it
        templatesLiveData.postValue(it)
    }
}
