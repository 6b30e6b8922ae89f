/*
 * Kotlin one-argument callback bound to a preview-template fragment, where mode chooses the
 * action. Mode 0 takes a Boolean, ignores its value and hides the fragment's loading view. Any
 * other mode takes a list, ignores its contents, and refreshes the music name only while the
 * fragment has a view, is added and holds a binding. Both paths return Unit.
 */
package app.core;

import com.example.baseproject.databinding.FragmentPreviewTemplateBinding;
import com.example.baseproject.presentation.screen.preview.PreviewTemplateFragment;
import com.sdk.android_xcore.common.ExtentionKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PreviewTemplateCallback implements Function1 {
    public final int mode;
    public final PreviewTemplateFragment fragment;

    public PreviewTemplateCallback(PreviewTemplateFragment previewTemplateFragment, int i) {
        this.mode = i;
        this.fragment = previewTemplateFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        FragmentPreviewTemplateBinding fragmentPreviewTemplateBinding;
        switch (this.mode) {
            case 0:
                ((Boolean) obj).booleanValue();
                FragmentPreviewTemplateBinding loadingBinding = (FragmentPreviewTemplateBinding) this.fragment.binding;
                ExtentionKt.hide(loadingBinding != null ? loadingBinding.loading : null);
                return Unit.INSTANCE;
            default:
                List list = (List) obj;
                PreviewTemplateFragment previewTemplateFragment = this.fragment;
                // These checks stop the update once the view is gone or the fragment is detached;
                // the binding is read only after both checks pass.
                if (previewTemplateFragment.getView() != null && previewTemplateFragment.isAdded() && (fragmentPreviewTemplateBinding = (FragmentPreviewTemplateBinding) previewTemplateFragment.binding) != null) {
                    previewTemplateFragment.updateMusicName(fragmentPreviewTemplateBinding);
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
        }
    }
}
