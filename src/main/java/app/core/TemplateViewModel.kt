package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.baseproject.model.MusicData
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.File

class TemplateViewModel(val appContext: Context) : ViewModel() {
    var lastIndex = 0
    var hasLoaded = false
    var selectedIndex = 0

    // How many times the record screen has opened the action list on its own (at most 3).
    var maxPlanTier = 0

    val cache = mutableMapOf<String, Bitmap>()
    private val loadingState = MutableLiveData<Boolean>()
    private val _valueLive = MutableLiveData<Any?>().apply { value = null }
    private val pendingLive = MutableLiveData<Any?>()
    private val _downloadState = MutableLiveData<Any?>()
    private val _musicData = MutableLiveData<MusicData>(MusicData("", "", false, "", ""))
    val musicDataLive: LiveData<MusicData> get() = _musicData
    private val progressLive = MutableLiveData<Any?>()
    private val errorLive = MutableLiveData<Any?>()
    private val stateLive = MutableLiveData<Any?>()

    // Font name
    private val _fontFileName = MutableLiveData<String>().apply { value = "bricolage_grotesque_bold.ttf" }
    private val styleLive = MutableLiveData<Any?>()

    var isFirstLaunch = true

    val premiumFlag = MutableLiveData(false)
    private val _currentProductId = MutableLiveData<String?>(null)
    val boolLive = MutableLiveData<Boolean>(false)
    private val pendingValueLive = MutableLiveData<Any?>(null)
    private val lastValueLive = MutableLiveData<Any?>(null)
    private val _itemsLive = MutableLiveData<List<Any?>>(emptyList())
    private val _countLive = MutableLiveData<Int>(0)
    val selectedMusic = MutableLiveData<File?>(null)
    val recordedUri = MutableLiveData<Uri?>(null)

    /**
     * Index 0 of ActionTimesSupplier is used as SharedPreferences, and index 1 as LiveData of
     * per-template durations.
     */
    val prefsLazy = lazy { ActionTimesSupplier(this, 0).invoke() as SharedPreferences }
    val playDurationsLazy = lazy { ActionTimesSupplier(this, 1).invoke() as MutableLiveData<Map<String, Long>> }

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
        val durations = playDurationLive1.value?.toMutableMap() ?: mutableMapOf()
        val currentBest = durations[templateId] ?: 0L
        // A missing or zero entry means there is no record yet. For example, a best of 5000 is
        // replaced by 3000 but not by 7000.
        if (currentBest <= 0L || durationMs < currentBest) {
            durations[templateId] = durationMs
            // postValue allows calls off the main thread, and apply() writes the preferences
            // asynchronously.
            playDurationLive1.postValue(durations)
            (prefsLazy.value as SharedPreferences).edit().putLong(templateId, durationMs).apply()
        }
    }

    fun setMusicData(musicData: MusicData) {
        // setValue requires the main thread, unlike the postValue calls above.
        this._musicData.value = musicData
    }
}
