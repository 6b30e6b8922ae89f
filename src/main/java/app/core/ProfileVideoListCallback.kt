/*
 * Listener for a profile screen: depending on callbackType it either rebuilds the screen's
 * template pages from the latest video list or reloads the album videos when record info changes.
 * For video list changes it indexes the current full video list three ways, turns those maps into
 * a transform through ProfileFragment.getTransform, and applies it to both template lists,
 * skipping the adapter update when the combined signature is unchanged. A null video list leaves
 * everything untouched.
 */
package app.core

import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import java.io.File

internal class ProfileVideoListCallback(
    private val fragment: ProfileFragment,
    private val callbackType: Int // 0: video list changed; otherwise: record info changed
) : (Any?)->Unit{


    override fun invoke(arg: Any?) {
        when(callbackType){
            0->{
                // The argument is only cast, not read; the videos come from the trending view
                // model.
                arg as List<*>
                val fullVideos = fragment.trendingViewModel.videoListState.value as List<VideoEntity>?
                if (fullVideos != null) {
                    // associateBy keeps the last video for a repeated id or path, while the
                    // file-key map below keeps the first and skips blank paths and keys.
                    val videosById = fullVideos.associateBy { it.id }
                    val videosByLocalPath = fullVideos.associateBy { it.localPath }
                    // Index videos by the key of their local file, keeping the first video per key
                    val videosByFileKey = buildMap<String, VideoEntity> {
                        for (entity in fullVideos) {
                            val localPath = entity.localPath
                            if (!localPath.isBlank()) {
                                val fileKey = FileUtils.getFileKey(File(localPath))
                                if (!fileKey.isBlank() && !containsKey(fileKey)) {
                                    put(fileKey, entity)
                                }
                            }
                        }
                    }
                    val signatureTransform = ProfileFragment.getTransform(
                        videosById,
                        videosByFileKey,
                        videosByLocalPath,
                        fragment)

                    val allTemplates = signatureTransform(fragment.viewModel.allTemplates)
                    val filteredTemplates = signatureTransform(fragment.viewModel.filteredTemplates)

                    // Item signatures are joined with | and the two lists with ||, e.g. a|b||b; a
                    // match with the stored value means only heart counts need refreshing.
                    val signature = allTemplates.joinToString("|", transform = { it.signature }) + "||" +
                            filteredTemplates.joinToString("|", transform = { it.signature })
                    if(signature == fragment.viewModel.searchQuery){
                        fragment.updateHeartCounts()
                        return
                    }
                    fragment.viewModel.allTemplates = allTemplates
                    fragment.viewModel.filteredTemplates = filteredTemplates
                    fragment.viewModel.searchQuery = signature
                    fragment.updateHeartCounts()
                    fragment.adapter?.updatePages(listOf(fragment.viewModel.allTemplates, fragment.viewModel.filteredTemplates))
                }
            }
            else->{
                arg as RecordInfo //ignore
                // The RecordInfo cast throws ClassCastException for any other argument type.
                fragment.loadAlbumVideos(true)
            }
        }
    }
}
