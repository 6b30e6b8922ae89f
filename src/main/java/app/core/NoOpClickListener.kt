package app.core

import android.view.View

/** Takes a click and does nothing with it, so an overlay (a loading cover) keeps taps from the views below. */
class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
