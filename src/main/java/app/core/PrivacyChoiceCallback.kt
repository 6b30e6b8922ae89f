package app.core

import com.example.baseproject.presentation.screen.post.EditPostFragment

/** The privacy picked in the edit-post privacy dialog (kind 1): the post becomes public or private. */
class PrivacyChoiceCallback(val fragment: EditPostFragment, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(isPublic: Boolean) {
        fragment.isPublic = isPublic
        fragment.updatePrivacyLabel(isPublic)
    }
}
