package app.core

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.fragment.app.Fragment

/**
 * The context a Hilt fragment hands out (getContext and its inflater's context): the host context,
 * tied to the [fragment] it was made for.
 */
class FragmentBoundContext(base: Context?, val fragment: Fragment) : ContextWrapper(base) {
    constructor(inflater: LayoutInflater, fragment: Fragment) : this(inflater.context, fragment)
}
