/*
 * This suspending hook only forwards to advanceSignHand.
 */
package com.example.baseproject.presentation.template_record.base

internal suspend fun BaseTemplateRecordFragment.handleNarutoSignHand() {
    advanceSignHand()
}
