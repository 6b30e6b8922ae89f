package com.example.baseproject.presentation.template_record.base

import androidx.lifecycle.lifecycleScope
import app.core.loadAssetImageFromDirectory
import com.sdk.android_xcore.common.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Update overlay title + icon based on the given action name.
 * The icon is loaded from the template/action_icon/ asset directory.
 */
fun BaseTemplateRecordFragment.updateActionUI(actionName: String) {
    // The update runs later on the main thread, so callers on any thread get no result before this
    // returns.
    lifecycleScope.launch(Dispatchers.Main) {
        // Fragment or binding not ready -> skip
        if (!isAdded || isDetached) return@launch
        val b = _binding ?: return@launch

        // Remember the label if it changed
        if (currentLabel != actionName) {
            currentLabel = actionName
        }

        // Find the action definition for this label
        val action = pendingSignHands.firstOrNull { it.name == actionName }
        // An unknown label still updates currentLabel but leaves the title and icon unchanged.
        if (action == null) {
            return@launch
        }

        // Update title text
        b.tvActionName.text = action.name

        // Build full icon asset path
        val iconPath = if (action.icon.endsWith(".webp", ignoreCase = true)) {
            "template/action_icon/${action.icon}"
        } else {
            "template/action_icon/${action.icon}.webp"
        }

        // Load icon into overlay image view
        val ctx = context ?: return@launch
        // Only the swipe action resets scaleX to 1; other actions keep whatever scale the view
        // already has.
        val isSwipe = (actionName == "Swipe Left - Right")
        b.icHandUp.apply {
            if (isSwipe) scaleX = 1f
            loadAssetImageFromDirectory(ctx, iconPath, this)
            show()
        }
    }
}
