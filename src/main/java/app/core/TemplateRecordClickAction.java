/*
 * Zero-argument Kotlin function that runs one of nine record-screen actions on the fragment,
 * chosen by branch. Several branches log analytics events through both trackEvent and
 * logEventWithVersion. Others start or stop recording, or defer work by posting a runnable to the
 * binding's root view. Posted work is skipped silently when the binding or its root is null.
 * Branches 0 to 7 are explicit, and every other value falls to the default.
 */
package app.core;

import android.view.View;

import com.example.baseproject.databinding.FragmentTemplateRecordBinding;
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment;
import com.sdk.android_xcore.utils.PlayerInstance;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class TemplateRecordClickAction implements Function0<Unit> {

    public final BaseTemplateRecordFragment fragment;
    /**
     * Selects the action; values outside 0 to 7 run the default branch.
     */
    public final int branch;

    public TemplateRecordClickAction(BaseTemplateRecordFragment fragment, int branch) {
        this.branch = branch;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        switch (branch) {
            case 0: {
                BaseTemplateRecordFragment fragment = this.fragment;
                // Logs the back event, then defers FragmentRunnable code 12 to the root view's
                // queue.
                fragment.trackEvent("record_btn_back");
                fragment.logEventWithVersion("record_btn_back");
                FragmentTemplateRecordBinding binding = fragment.get_binding();
                if (binding != null) {
                    View root = binding.getRoot();
                    if (root != null) {
                        root.post(new FragmentRunnable(fragment, 12));
                    }
                }
                return Unit.INSTANCE;
            }

            case 1: {
                BaseTemplateRecordFragment fragment = this.fragment;
                // Runs TemplateRecordCallback with code 1 through withAttachedContext; branch 2
                // does the same with code 8.
                AppUtilsKtKt.withAttachedContext(
                        fragment,
                        new TemplateRecordCallback(fragment, 1)
                );
                return Unit.INSTANCE;
            }

            case 2: {
                BaseTemplateRecordFragment fragment = this.fragment;

                AppUtilsKtKt.withAttachedContext(
                        fragment,
                        new TemplateRecordCallback(
                                fragment,
                                8
                        )
                );
                return Unit.INSTANCE;
            }

            case 3: {
                BaseTemplateRecordFragment fragment = this.fragment;
                // The start order is: hide the recording UI, prepare music if enabled, rewind the
                // player to 0, start playback if enabled, restart sign hands only in sign mode
                // with a non-empty list, then start recording.
                fragment.trackEvent("record_btn_record");
                fragment.logEventWithVersion("record_screen_record_click");
                fragment.hideRecordingUi();
                if (fragment.isMusicEnabled()) {
                    fragment.playMusicForRecord();
                }

                PlayerInstance.INSTANCE.seekToTime(0L);
                if (fragment.isMusicEnabled()) {
                    PlayerInstance.INSTANCE.startPlay();
                }

                if (fragment.isSignMode() && (!fragment.getSignHands().isEmpty())) {
                    fragment.restartSignHands();
                }

                fragment.startRecording();
                return Unit.INSTANCE;
            }

            case 4: {
                BaseTemplateRecordFragment fragment = this.fragment;
                // Same start sequence as branch 3, but only when the camera is enabled and nothing
                // is recording, so repeated taps cannot restart an active recording. It also logs
                // an extra tap event.
                if (fragment.isCameraEnabled() && !fragment.isRecording()) {
                    fragment.trackEvent("record_btn_record_full");
                    fragment.logEventWithVersion("record_screen_record_full");
                    fragment.logEventWithVersion("record_screen_tap_click");
                    fragment.hideRecordingUi();
                    if (fragment.isMusicEnabled()) {
                        fragment.playMusicForRecord();
                    }

                    PlayerInstance.INSTANCE.seekToTime(0L);
                    if (fragment.isMusicEnabled()) {
                        PlayerInstance.INSTANCE.startPlay();
                    }
                    if (fragment.isSignMode() && (!fragment.getSignHands().isEmpty())) {
                        fragment.restartSignHands();
                    }

                    fragment.startRecording();
                }
                return Unit.INSTANCE;
            }

            case 5: {
                BaseTemplateRecordFragment fragment = this.fragment;
                fragment.trackEvent("record_btn_stop_video");
                fragment.logEventWithVersion("record_btn_stop_video");
                // Both events are logged even when nothing is recording; stopRecording is called
                // only while recording.
                if (fragment.isRecording()) {
                    fragment.stopRecording();
                }
                return Unit.INSTANCE;
            }

            case 6: {
                BaseTemplateRecordFragment fragment = this.fragment;
                fragment.trackEvent("record_btn_action");
                fragment.logEventWithVersion("record_btn_action");
                // toList copies the pending hands, so the posted TemplateActionRunnable works on a
                // snapshot unaffected by later changes to the fragment's list.
                List pendingHandsCopy = CollectionsKt.toList(fragment.getPendingSignHands());
                // Nothing is posted when no hands are pending.
                if (pendingHandsCopy.isEmpty()) {
                    return Unit.INSTANCE;
                }

                FragmentTemplateRecordBinding binding = fragment.get_binding();
                if (binding != null) {
                    View root = binding.getRoot();
                    if (root != null) {
                        root.post(new TemplateActionRunnable(pendingHandsCopy, fragment));
                    }
                }
                return Unit.INSTANCE;
            }

            case 7: {
                BaseTemplateRecordFragment fragment = this.fragment;
                FragmentTemplateRecordBinding binding = fragment.get_binding();
                if (binding != null) {
                    View root = binding.getRoot();
                    if (root != null) {
                        // Posts FragmentRunnable with code 16 and logs nothing.
                        root.post(new FragmentRunnable(fragment, 16));
                    }
                }
                return Unit.INSTANCE;
            }

            default:
            {
                BaseTemplateRecordFragment fragment = this.fragment;
                FragmentTemplateRecordBinding binding = fragment.get_binding();
                if (binding != null) {
                    View root = binding.getRoot();
                    if (root != null) {
                        // Posts FragmentRunnable with code 13 for any branch outside 0 to 7.
                        root.post(new FragmentRunnable(fragment, 13));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
