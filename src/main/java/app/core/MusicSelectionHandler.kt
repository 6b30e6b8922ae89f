/*
 * Handles callbacks from the music selection dialog, with kind choosing the branch. Kind 0 takes a
 * tapped song, logs click events, stores it as the current music and plays a track from the start.
 * Any other kind rebuilds the song list with an empty entry first, then non-default songs, then
 * default songs. It then submits that list and highlights the selected song.
 */
package app.core

import com.example.baseproject.model.MusicData
import com.example.baseproject.presentation.dialog.DialogSelectMusic
import com.sdk.android_xcore.utils.PlayerInstance
import com.sdk.android_xcore.utils.PreferenceHelper

class MusicSelectionHandler(
    val dialog: DialogSelectMusic,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val item = p1 as MusicData
                val appId = item.id

                dialog.trackEvent("music_click_item")
                dialog.trackEvent("music_click_item_$appId")
                dialog.trackEvent("music_item_${appId}_click")

                dialog.currentMusic = item

                // The preference defaults to true when unset, so the fixed default track plays
                // unless USE_SONG_DEFAULT was stored as false. The tapped item is still kept as
                // currentMusic.
                val musicData = if (PreferenceHelper.instance.get<Boolean>("USE_SONG_DEFAULT", true)) {
                    MusicData("happy_flowers_default",
                        url = "https://media.example/upload/project/sample/happy_flowers_default.mp3")
                } else {
                    item
                }
                dialog.context.playMusic2(musicData)
                // Seeking to zero before starting makes each tap play from the beginning.
                PlayerInstance.seekToTime(0L)
                PlayerInstance.startPlay()
            }

            else -> {
                // A null list leaves the adapter untouched.
                val iconSongs = p1 as List<MusicData>?
                if (iconSongs != null) {

                    val music: List<MusicData> = iconSongs
                    val groupedMusic: MutableList<MusicData> = arrayListOf()
                    val noneGroup: MutableList<MusicData> = arrayListOf()

                    // Empty "no music" entry always comes first
                    noneGroup.add(
                        MusicData(
                            id = "",
                            name = ""
                        )
                    )

                    music.forEach {
                        if (it.isDefault) {
                            groupedMusic.add(it)
                        } else {
                            noneGroup.add(it)
                        }
                    }

                    val mergedList = ArrayList<MusicData>()
                    mergedList.addAll(noneGroup)
                    mergedList.addAll(groupedMusic)

                    dialog.adapter.submitList(mergedList)
                    // After confirmation, the selection comes from the view model's music, or an
                    // empty id when there is none. Otherwise it comes from the tapped
                    // currentMusic.
                    val select: String? =
                        if (dialog.confirmed) {
                            (dialog.soundViewModel.musicDataLive.value ?: MusicData("", "", false, "", "").copy()).id
                        } else {
                            dialog.currentMusic.id
                        }

                    // An empty id matches the leading empty entry at index 0, and an unmatched id
                    // gives -1.
                    dialog.adapter.selectedPosition =
                        mergedList.indexOfFirst { musicData ->
                            musicData.id == select
                        }
                    dialog.adapter.notifyDataSetChanged()
                }
            }
        }
    }

}
