/*
 * Lets the user edit a profile name and pick an avatar image through the system document picker.
 * On view binding it fills the name field from the "arg_profile_name" argument, or a placeholder
 * name when that is missing or blank. It sets a placeholder avatar path and loads it. Picking a
 * document replaces avatarUri and reloads the image. The picker callback takes a persistable read
 * grant so the stored URI string can be opened again later, and both the edit button and the
 * avatar area open the same picker.
 */
package com.example.baseproject.presentation.screen.main.profile

import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import app.core.ActionLambda
import app.core.AvatarPlaceholder
import app.core.BufferUtils
import app.core.CharCounterWatcher
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentEditProfileBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * Edit profile screen: name editing and local avatar picking.
 *
 * - Uses OpenDocument (no READ permission)
 */
class EditProfileFragment : BaseFragment<FragmentEditProfileBinding>(
    FragmentEditProfileBinding::inflate
) {

    /**
     * Current avatar as a URI string; loadAvatar parses it, and a blank value clears the image.
     */
    var avatarUri: String = ""

    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) {
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                avatarUri = uri.toString()
                loadAvatar(avatarUri)
            }
        }

    override fun FragmentEditProfileBinding.initView() {
        binding.apply {
            ivBack.setSingleClick { requireActivity().onBackPressedDispatcher.onBackPressed() }

            btnEditProfile.setSingleClick {
                pickImageLauncher.launch(arrayOf("image/*"))
            }

            // Tap avatar area to pick image
            rlAvatar.setSingleClick {
                pickImageLauncher.launch(arrayOf("image/*"))
            }

            // Saves the name and the avatar as the profile's, then leaves.
            buttonConfirm.setSingleClick(action = ActionLambda(this@EditProfileFragment, this, 9))
        }
    }

    override fun initData() = Unit

    override fun FragmentEditProfileBinding.onViewBound() {
        val seedName = arguments?.getString("arg_profile_name")
            ?.takeIf { it.isNotBlank() }
            ?: AvatarPlaceholder.defaultName()

        // keep default avatar placeholder
        avatarUri = AvatarPlaceholder.defaultAvatarPath()

        // prefill name
        binding.edtName.setText(seedName)
        // The counter starts from the seed's length, with "/10" passed as the suffix text.
        binding.tvCharCount.text = BufferUtils.formatCharCount(seedName.length, "/10")

        // Nick limit counter
        binding.edtName.addTextChangedListener(CharCounterWatcher(binding, 3))

        // move cursor to end
        binding.edtName.post { binding.edtName.setSelection(binding.edtName.text?.length ?: 0) }

        // Shows the placeholder avatar until a document is picked.
        loadAvatar(avatarUri)
    }

    fun loadAvatar(path: String) {
        // A blank path clears the ImageView rather than handing Glide an empty Uri.
        if (path.isBlank()) {
            binding.ivAvatar.setImageDrawable(null)
            return
        }
        // Glide.with(this) ties the request to this fragment's lifecycle, and circleCrop draws the
        // avatar as a circle.
        Glide.with(this)
            .load(Uri.parse(path))
            .circleCrop()
            .into(binding.ivAvatar)
    }
}
