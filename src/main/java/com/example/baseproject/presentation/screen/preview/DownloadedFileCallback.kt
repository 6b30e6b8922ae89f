/*
 * Stores each non-null file it receives as the fragment's savedFile and launches initView10Task
 * with it only while the shared autoPlay flag is set.
 */
package com.example.baseproject.presentation.screen.preview

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class DownloadedFileCallback(private val fragment: ResultFragment,private val autoPlay:Ref.BooleanRef):Function1<File?,Unit>{
    override fun invoke(changedFile: File?) {
        // A null file is ignored, so savedFile keeps its previous value.
        if (changedFile == null) return
        fragment.savedFile = changedFile
        if (autoPlay.element) {
            fragment.lifecycleScope.launch { initView10Task(fragment, changedFile) }
        }
    }
}
