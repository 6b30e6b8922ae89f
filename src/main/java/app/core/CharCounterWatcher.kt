/*
 * Routes text-change callbacks to a character counter chosen by type, casting owner to the dialog,
 * fragment or binding that type expects. Types 1 and 3 refresh their counter while the text is
 * changing. Type 0 hands the update to the owner's own method, and type 2 and every unlisted type
 * write their counter after the change. An owner whose class does not match its type fails with a
 * ClassCastException on the first callback.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher
import com.example.baseproject.databinding.FragmentEditProfileBinding
import com.example.baseproject.databinding.FragmentResultBinding
import com.example.baseproject.presentation.dialog.DialogOtherIssue
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.post.EditPostFragment

/** Updates a character counter; [type] selects which screen [owner] belongs to. */
class CharCounterWatcher(val owner: Any, val type: Int) : TextWatcher {

    /**
     * No counter depends on the text before it changes.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
        Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (type) {
            1 -> {
                // Null text counts as zero, so the label reads 0/20 rather than failing.
                val length = s?.length ?: 0
                (owner as DialogRequest).binding.tvCharCount.text = "$length/20"
            }
            3 -> {
                val length = s?.length ?: 0
                (owner as FragmentEditProfileBinding).tvCharCount.text = "$length/10"
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (type) {
            0 -> (owner as DialogOtherIssue).updateCharCount()
            // Type 1 already updated its counter in onTextChanged.
            1 -> {}
            2 -> {
                // Five typed characters give the label 5/80.
                val length = s?.length ?: 0
                val binding = (owner as EditPostFragment).binding
                binding.tvCountText.text = "$length/80"
            }
            // Type 3 already updated its counter in onTextChanged.
            3 -> {}
            else -> {
                // Any type other than 0 to 3 lands here and expects owner to be a
                // FragmentResultBinding.
                val length = s?.length ?: 0
                (owner as FragmentResultBinding).tvCountText.text = "$length/80"
            }
        }
    }

}
