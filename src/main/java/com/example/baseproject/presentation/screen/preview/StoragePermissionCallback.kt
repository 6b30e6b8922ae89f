/*
 * Listens to the storage permission request made before saving. onStart shows the dialog with
 * isSaved false. onFinish runs StartSaveVideoTask if the fragment still has a context, and onError
 * shows a long toast pointing to the settings.
 */
package com.example.baseproject.presentation.screen.preview

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.LoadListener
import com.example.baseproject.R
import kotlinx.coroutines.launch

class StoragePermissionCallback(private val fragment: ResultFragment): LoadListener{
    override fun onStart() {
        fragment.toggleDialog(isSaved = false)
    }

    override fun onFinish() {
        fragment.context?.let { context ->
            fragment.lifecycleScope.launch { StartSaveVideoTask(context, fragment).run() }
        }
    }

    override fun onError(permission: String) {
        fragment.context?.let { ctx ->
            Toast.makeText(
                ctx, fragment.getString(R.string.go_to_setting_enable_storage_access),
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
