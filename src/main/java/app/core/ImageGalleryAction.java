/*
 * Runs the actions of the image gallery screen as a no-argument callback, picked by the action
 * code set at construction. Code 0 reports how many images are selected, code 1 handles the Next
 * button, and any other code handles Back. Next either returns the selected image URIs to the
 * screen that opened the gallery, or stores them in the current template and opens the template
 * editor. Which path runs depends on the "is_for_result" argument.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;

import com.example.baseproject.base.BaseFragment;
import com.example.baseproject.model.Template;
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImageGalleryAction implements Function0 {
    public final int action;
    public final ImageGalleryFragment fragment;

    public ImageGalleryAction(ImageGalleryFragment imageGalleryFragment, int i) {
        this.action = i;
        this.fragment = imageGalleryFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ImageGalleryFragment imageGalleryFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Returns the selection count boxed as an Integer rather than Unit, unlike the
                // other branches.
                return Integer.valueOf(imageGalleryFragment.selectedImages.size());
            case 1:
                imageGalleryFragment.logEventWithVersion("image_gallery_next_click");
                ArrayList arrayList2 = imageGalleryFragment.selectedImages;
                // With nothing selected, it shows a short toast and stays on the screen without
                // navigating.
                if (arrayList2.isEmpty()) {
                    Toast.makeText(imageGalleryFragment.getContext(), "Vui l\u00f2ng ch\u1ecdn \u00edt nh\u1ea5t 1 \u1ea3nh", 0).show();
                } else {
                    // Copies the selection before converting it, so the strings built below come
                    // from a snapshot of the list at click time.
                    ArrayList list = new ArrayList(arrayList2);
                    ArrayList arrayList3 = new ArrayList();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        arrayList3.add(((Uri) it.next()).toString());
                    }
                    Bundle arguments = imageGalleryFragment.getArguments();
                    // Result mode applies only when arguments exist and carry is_for_result set to
                    // true; a missing bundle falls to the template path.
                    if (arguments != null && arguments.getBoolean("is_for_result")) {
                        Bundle bundle = new Bundle();
                        // The URI strings are delivered twice, in new lists: as a fragment result
                        // under "image_gallery_request", and in the previous back-stack entry's
                        // saved state. A caller can read them through either route.
                        bundle.putStringArrayList("selected_images", new ArrayList<>(arrayList3));
                        FragmentKt.setFragmentResult(imageGalleryFragment, "image_gallery_request", bundle);
                        NavBackStackEntry previousBackStackEntry = androidx.navigation.fragment.FragmentKt.findNavController(imageGalleryFragment).getPreviousBackStackEntry();
                        if (previousBackStackEntry != null) {
                            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
                            if (savedStateHandle != null) {
                                savedStateHandle.set("image_gallery_selected_images", new ArrayList<>(arrayList3));
                            }
                        }
                        // Pops only after both results are set, so the previous screen finds them
                        // when it resumes.
                        androidx.navigation.fragment.FragmentKt.findNavController(imageGalleryFragment).popBackStack();
                    } else {
                        // Reads the current template from the shared view model's LiveData. The
                        // value is null when no template has been posted, which leads to the error
                        // toast below.
                        Template template = (Template) ((TemplateViewModel) imageGalleryFragment.viewModelLazy2.getValue()).getMusicDataEvents().getValue();
                        if (template != null) {
                            template.setImageList(arrayList3);
                            ((TemplateViewModel) imageGalleryFragment.viewModelLazy2.getValue()).setFirstLaunch(true);
                            // The destination comes from the template's id, so each template type
                            // opens its own editor screen.
                            BaseFragment.navigateTo$default(imageGalleryFragment, BaseFragment.Companion.getTemplateFragmentId(template.getId()), true, false, null, 28);
                        } else {
                            Toast.makeText(imageGalleryFragment.getContext(), "Kh\u00f4ng t\u00ecm th\u1ea5y template", 0).show();
                        }
                    }
                }
                return unit;
            default:
                // Back logs the click and then calls showInterAd.
                imageGalleryFragment.logEventWithVersion("image_gallery_back_click");
                imageGalleryFragment.showInterAd();
                return unit;
        }
    }
}
