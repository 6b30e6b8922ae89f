package app.core

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.Template
import com.example.baseproject.model.TemplateAction
import com.google.gson.Gson
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.File

class TemplateViewModel(val appContext: Context) : ViewModel() {
    var lastIndex = 0
    var hasLoaded = false
    var selectedIndex = 0

    // How many times the record screen has opened the action list on its own (at most 3).
    var maxPlanTier = 0

    /** The template tab's pages' list scroll states, by page, kept across the tab's view rebuilds. */
    val cache = LinkedHashMap<Int, Parcelable?>()
    val loadingLive = MutableLiveData<Boolean>()
    /** The recording the post screens show and edit. */
    val valueLive = MutableLiveData<RecordInfo?>().apply { value = null }
    /** The template chosen to record next. */
    val musicDataEvents = MutableLiveData<Template?>()
    val downloadState = MutableLiveData<Any?>()
    private val _musicData = MutableLiveData<MusicData>(MusicData("", "", false, "", ""))
    val musicDataLive: LiveData<MusicData> get() = _musicData
    val progressLive = MutableLiveData<Any?>()
    val errorLive = MutableLiveData<Any?>()
    /** The custom templates (asset template/template_custom.json), loaded by [loadData]. */
    val templatesLive = MutableLiveData<List<Template>>()

    /** A custom template's texts and finger labels (finger action name to label), for its recording screen. */
    val mainMessage = MutableLiveData<String>()
    val subMessage = MutableLiveData<String>()
    val fingerNames = MutableLiveData<Map<String, String>>()

    // Font name
    val fontFileName = MutableLiveData<String?>().apply { value = "bricolage_grotesque_bold.ttf" }
    private val styleLive = MutableLiveData<Any?>()

    var isFirstLaunch = true

    /** Set when a template screen is rebuilt after a font change; the template reads and clears it. */
    var pendingRecreate = false

    val premiumFlag = MutableLiveData(false)
    /** The actions the record screen lists in its action dialog. */
    val currentProductId = MutableLiveData<List<TemplateAction>?>(null)
    val boolLive = MutableLiveData<Boolean>(false)
    private val pendingValueLive = MutableLiveData<Any?>(null)
    private val lastValueLive = MutableLiveData<Any?>(null)
    val itemsLive = MutableLiveData<List<RecordInfo>>(emptyList())
    val countLive = MutableLiveData<Int>(0)
    /** The recorded video file the result and post screens play. */
    val selectedMusic = MutableLiveData<File?>(null)
    val recordedUri = MutableLiveData<Uri?>(null)

    /**
     * Index 0 of ActionTimesSupplier is used as SharedPreferences, and index 1 as LiveData of
     * per-template durations.
     */
    val prefsLazy = lazy(ActionTimesSupplier(this, 0))
    @Suppress("UNCHECKED_CAST")
    val playDurationsLazy = lazy(ActionTimesSupplier(this, 1)) as Lazy<MutableLiveData<Map<String, Long>>>
    // Latest durations map posted by recordTemplatePlay, which may not be applied to the LiveData yet.
    private var postedDurations: Map<String, Long>? = null

    // Id of the last played template
    val templateIdLive = MutableLiveData<String?>(null)

    fun recordTemplatePlay(durationMs: Long, templateId: String) {
        // Non-positive durations are ignored entirely, so neither the play count nor the stored
        // time changes.
        if (durationMs <= 0L) return
        templateIdLive.postValue(templateId)
        // Increment this template's play count
        val CategoryUtils = UserStatPrefs.gson
        val countMap = UserStatPrefs.getCategoryPlayCounts().toMutableMap()
        // A template missing from the map starts at 0, so its first play stores 1.
        countMap[templateId] = (countMap[templateId] ?: 0) + 1
        PreferenceHelper.getInstance()
            .setValue("USER_STAT_TEMPLATE_PLAY_COUNTS", CategoryUtils.toJson(countMap))
        // Keep the shortest recorded play time per template, in memory and in SharedPreferences
        val playDurationLive1 = playDurationsLazy.value as MutableLiveData<Map<String, Long>>
        synchronized(playDurationLive1) {
        val durations = (postedDurations ?: playDurationLive1.value)?.toMutableMap() ?: mutableMapOf()
        val currentBest = durations[templateId] ?: 0L
        // A missing or zero entry means there is no record yet. For example, a best of 5000 is
        // replaced by 3000 but not by 7000.
        if (currentBest <= 0L || durationMs < currentBest) {
            durations[templateId] = durationMs
            // postValue allows calls off the main thread, and apply() writes the preferences
            // asynchronously.
            postedDurations = durations
            playDurationLive1.postValue(durations)
            (prefsLazy.value as SharedPreferences).edit().putLong(templateId, durationMs).apply()
        }
        }
    }

    /** Loads the custom templates (asset template/template_custom.json) into [templatesLive]. */
    fun loadData(context: Context) {
        loadingLive.value = true
        val json = readAssetText(context, "template/template_custom.json")
        templatesLive.value = json?.let { Gson().fromJson(it, Array<Template>::class.java).toList() }.orEmpty()
        loadingLive.value = false
    }

    /** The custom templates' categories (their purposes), "All" first. */
    fun getCategories(): List<String> {
        if (templatesLive.value == null) loadData(appContext)
        return listOf("All") + templatesLive.value.orEmpty().map { it.category }.distinct()
    }

    /** The edited recording replaces the one the post screens show. */
    fun updateRecord(info: RecordInfo) {
        valueLive.value = info
    }

    fun setMusicData(musicData: MusicData) {
        // setValue requires the main thread, unlike the postValue calls above.
        this._musicData.value = musicData
    }

    /** Set once a result screen logged its rate event (see ResultFragment.handleTabResultAppRateEvent). */
    var isApiTabResultCalled = false

    /** Set when a post's "use template" opens the template to record (CallbackAdapter). */
    var openedFromTemplate = false
}
