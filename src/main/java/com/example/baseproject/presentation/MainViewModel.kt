package com.example.baseproject.presentation

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.CachedProfileRecord
import app.core.ExpCalculator
import app.core.RequestTimer
import app.core.TemplateSorter
import com.example.baseproject.data.repository.TemplateRepository
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.model.Template
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    val sizeLevel = MutableLiveData<Int>(ExpCalculator.getTotalExp())
    /**
     * Maps exp to a bucket: ≤150 → 0, ≤300 → 1, ≤500 → 2, ≤1000 → 3, then one bucket per 500. For
     * example, 1001–1500 → 4 and 1501–2000 → 5. Negative exp lands in 0. Same formula as
     * computeSizeBucket, so change both together.
     */
    val sizeBucket: LiveData<Int> = sizeLevel.map { s ->
        val v = s ?: ExpCalculator.getTotalExp()
        when {
            v <= 150  -> 0
            v <= 300  -> 1
            v <= 500  -> 2
            v <= 1000 -> 3
            else      -> 4 + (v - 1001) / 500
        }
    }

    var templateRepository: TemplateRepository? = null

    val musicData = MutableLiveData<Boolean>()
    val templatesLiveData = MutableLiveData<Iterable<Template>>()
    /**
     * "All" is always the first category.
     */
    val categoriesLiveData = MutableLiveData<List<String>>().apply {
        value = listOf("All")
    }

    val trendingTemplatesData = MutableLiveData<Iterable<Template>>()
    val trendingCategoriesLiveData = MutableLiveData<List<String>>().apply {
        value = listOf("All")
    }

    // selected
    val selectedTemplate = MutableLiveData<Template?>(null)

    // custom
    val customTemplateData = MutableLiveData<List<Template>?>().apply { value = null }
    var customEnabled = false

    // home: the music list (music_data.json), which the template screens pick a track from
    val homeTrendingData = MutableLiveData<List<MusicData>?>().apply { value = null }

    /** The trending feed's built-in videos (asset home_trending_data.json), read by getDataHomeTrending. */
    val feedLiveData = MutableLiveData<List<VideoEntity>?>().apply { value = null }

    /** The home tab shown (0 feed, 1 templates, 2 profile), kept across the home view's rebuilds. */
    var selectedTab = 0
    val selectedTabLiveData = MutableLiveData<Int>(0)

    /** Set once the home screen's ads are loaded; the home screen then shows its in-app ads. */
    val adsReady = MutableLiveData<Boolean>()

    /** The gift sale (a paywall offer with a countdown) and when it ends, in ms. */
    val shouldShowGiftIap = MutableLiveData<Boolean>(false)
    var iapSaleEndTime = 0L

    /** Restarts the gift countdown shown on home (a new sale window). */
    val forceCountdownReset = MutableLiveData<Unit>()

    /** The feed tab shown on home's first page (for you, trending), kept across its rebuilds. */
    var videoTabPosition = 0

    /** Set when the gallery is opened from a result, to go on from there. */
    var isFromResult = false

    private val requestTimer = RequestTimer()

    /** Where the paywall was opened from, for its events. */
    var sourceName = "hm_auto"

    var sortMode = 1
    /**
     * Copied once from sortMode at construction.
     */
    val sortModeLiveData = MutableLiveData<Int>().apply { value = sortMode }

    var totalPages = 0

    var currentPage = 1

    var isLoadingMore = false

    var cacheTimestamp = 0L
    var dataLoaded = false

    var allTemplates: List<RecordInfo> = emptyList()
    var filteredTemplates: List<RecordInfo> = allTemplates // Danh sách đã lọc
    var searchQuery: String = ""

    var templateList: List<Template>? = null
    var trendingList: ArrayList<Template>? = null

    /** Saved list scroll states of the profile's pages, by page. */
    val selectionMap = LinkedHashMap<Int, Parcelable?>()

    val adVisibilityData = MutableLiveData<Boolean>()

    val loadingData = MutableLiveData(false)

    private val refreshTimer = RequestTimer()

    var lastUpdateTime = 0L

    /**
     * Each list is processed only when non-null. Both lists use the same three Remote Config
     * strings. postValue makes this callable off the main thread.
     */
    fun buildCategories() {
        // Lấy cấu hình từ Remote Config
        val rcValue = FirebaseRemoteConfig.getInstance()
        val dataFromRemoteConfig = rcValue.getString("template_sort_order")
        val hotTemplate = rcValue.getString("template_hot_list")
        val newTemplate = rcValue.getString("template_new_list")

        // Template config
        templateList?.let { items ->
            val templateData = TemplateSorter.sort(
                dataFromRemoteConfig,
                hotTemplate,
                newTemplate,
                items
            )
            templatesLiveData.postValue(templateData)
            val categories = mutableListOf("All")
            // Categories keep the order in which they first appear in the sorted templates.
            categories.addAll(templateData.map { it.category }.distinct())
            categoriesLiveData.postValue(categories)
        }

        // Template trending
        trendingList?.let { items ->
            val trendingDatas = TemplateSorter.sort(
                dataFromRemoteConfig,
                hotTemplate,
                newTemplate,
                items
            )

            trendingTemplatesData.postValue(trendingDatas)
            val categories = mutableListOf("All")
            // Null categories are dropped. The second distinct removes a repeated "All" if a
            // template's category is "All".
            categories.addAll(trendingDatas.mapNotNull { it.category }.distinct())
            trendingCategoriesLiveData.postValue(categories.distinct())
        }
    }

    /**
     * Bucket index for the current exp: 0 to 3 up to 150, 300, 500 and 1000, then one more per 500.
     */
    fun computeSizeBucket(): Int {
        val exp = sizeLevel.value ?: ExpCalculator.getTotalExp()
        // Must match the sizeBucket mapping; 1600 gives (1600 − 1001) / 500 + 4 = 5.
        return when {
            exp <= 150  -> 0
            exp <= 300  -> 1
            exp <= 500  -> 2
            exp <= 1000 -> 3
            else        -> (exp - 1001) / 500 + 4
        }
    }

    // The profile's records read from disk, by video path (with the version of the file read)
    val templateCache = ConcurrentHashMap<String, CachedProfileRecord>()
}
