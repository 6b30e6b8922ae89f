/*
 * Handles the back and next buttons of a step-by-step custom template screen as a plain
 * no-argument callback. An action of 0 goes back one step, or on the first step logs and shows an
 * interstitial ad; any other action checks the current step and moves forward, or on the last step
 * copies the form into the template view model and navigates to the chosen template. The step
 * index lives in binding.stepProgress.currentStep, which is changed first and then passed to
 * fragment.showStep so the progress bar and the shown page match.
 */
package app.core

import android.widget.Toast
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentCustomTemplateBinding
import com.example.baseproject.presentation.screen.main.customtemplate.CustomTemplateFragment

/**
 * Implementing () -> Unit lets an instance stand in wherever a click lambda is expected; the
 * action is fixed when it is built, so back and next each need their own instance.
 */
class CustomTemplateNavigator(
    val binding: FragmentCustomTemplateBinding,
    val fragment: CustomTemplateFragment,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                // Navigate back to the previous step
                if (binding.stepProgress.currentStep > 0) {
                    // The event name uses the step before it is lowered, so leaving step 2 logs
                    // custom_template_back_step_2_click and then shows step 1.
                    fragment.logEventWithVersion("custom_template_back_step_${binding.stepProgress.currentStep}_click")
                    // Only going from step 1 back to step 0 clears the preview, by setting image
                    // resource 0.
                    if(binding.stepProgress.currentStep ==1)
                        fragment.binding.imgPreview.setImageResource(0)
                    binding.stepProgress.currentStep = binding.stepProgress.currentStep - 1
                    fragment.showStep(binding.stepProgress.currentStep)
                } else {
                    // Reached only at step 0, where there is no earlier step to return to.
                    fragment.logEventWithVersion("custom_template_back_click")
                    fragment.showInterAd()
                }
            }

            else -> {

                // On step 0 with no category chosen, only a toast is shown: nothing is logged and
                // the step does not change.
                if (binding.stepProgress.currentStep == 0 && fragment.selectedCategory == null) {
                    fragment.context?.let {
                        Toast.makeText( it, fragment.getString(R.string.please_select_purpose), Toast.LENGTH_SHORT).show()
                    }
                }
                else{

                    // Logged before the range and step checks, so it is also sent when the move is
                    // then blocked.
                    fragment.logEventWithVersion("custom_template_next_click")
                    // Move to the next step in the stepper
                    if (binding.stepProgress.currentStep < binding.stepProgress.totalSteps - 1) {
                        // Step 0 needs a category and step 1 needs a template; later steps always
                        // pass. With totalSteps 4 and no template, pressing next on step 1 stays
                        // on step 1.
                        val canContinue = when (binding.stepProgress.currentStep) {
                            0 -> fragment.selectedCategory != null // Step 1 validation
                            1 -> fragment.selectedTemplate != null // Step 2 validation
                            else -> true
                        }

                        // A failed check does nothing and shows no message.
                        if (canContinue) {
                            binding.stepProgress.currentStep = binding.stepProgress.currentStep + 1
                            fragment.showStep(binding.stepProgress.currentStep)
                        }
                    } else {
                        // On the last step with no template chosen, nothing happens.
                        fragment.selectedTemplate?.let { tmp ->
                            // Final step - prepare data and navigate
                            fragment.getTemplateViewModel().apply {
                                // Set this first, because the imageList writes below go through
                                // musicDataEvents.value and must land on tmp.
                                musicDataEvents.value = tmp

                                // Null text from either field becomes an empty string.
                                mainMessage.value = binding.etMainMessage.text?.toString() ?: ""
                                subMessage.value = binding.etSubtext.text?.toString() ?: ""
                                fingerNames.value = fragment.actionLabels
                                // If no font item is selected, the named bundled font file is
                                // used.
                                fontFileName.value = fragment.fontItems.firstOrNull { it.isSelected }?.fontPath
                                    ?: "bricolage_grotesque_bold.ttf"

                                // Validate and process based on template type
                                if (tmp.type == "custom" && tmp.imageCount > 0) {
                                    // Chosen images are used only for custom templates that take
                                    // images and only when the switch is on; with the switch on
                                    // but no images, the user stays on this screen.
                                    if (fragment.binding.switchImages.isChecked && !fragment.imageUploadAdapter.selectedImages.isEmpty()) {
                                        // Update template with selected image URIs
                                        musicDataEvents.value?.imageList =
                                            fragment.imageUploadAdapter.selectedImages.map { it.toString() }

                                        // Navigate to template fragment
                                        fragment.navigateTo(
                                            BaseFragment.getTemplateFragmentId(tmp.id)
                                        )
                                    } else if (fragment.binding.switchImages.isChecked && fragment.imageUploadAdapter.selectedImages.isEmpty()) {
                                        // Images enabled but none selected
                                        fragment.context?.let {
                                            // No navigation happens here.
                                            Toast.makeText(
                                                it,
                                                "Please select images first",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else {
                                        // With the switch off, images are cleared even though the
                                        // template can take them.
                                        musicDataEvents.value?.imageList =
                                            emptyList()
                                        fragment.navigateTo(
                                            BaseFragment.getTemplateFragmentId(tmp.id)
                                        )

                                    }
                                } else {
                                    // Templates that are not custom or take no images always get
                                    // an empty image list before navigating.
                                    musicDataEvents.value?.imageList =
                                        emptyList()
                                    fragment.navigateTo(
                                        BaseFragment.getTemplateFragmentId(tmp.id)
                                    )
                                }
                            }
                        }
                    }

                }
            }
        }
    }

}
