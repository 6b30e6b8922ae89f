/*
 * Turns a nullable Int rating into the activated state of five star views through the data-binding
 * dirty-flag cycle. setRating, or setVariable with id 1, stores the value, sets bit 0x1 and
 * requests a rebind, while invalidateAll sets bit 0x2. executeBindings later takes and clears the
 * flags, and if either bit is set it activates each star whose position is at or below the rating.
 * Every read and write of mDirtyFlags happens inside synchronized(this).
 */
package com.example.baseproject.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.example.baseproject.R

open class DialogRateBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    tvBtnLeft: TextView,
    tvBtnRight: TextView,
    star1: View,
    star2: View,
    star3: View,
    star4: View,
    star5: View
) : DialogRateBinding(
    bindingComponent,
    root,
    tvBtnLeft,
    tvBtnRight,
    star1,
    star2,
    star3,
    star4,
    star5
) {

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Filled once when the class loads, mapping five layout view ids to fixed integer indices.
         */
        init {
            sViewsWithIds.put(R.id.message_title, 6)
            sViewsWithIds.put(R.id.message_rate, 7)
            sViewsWithIds.put(R.id.flow_star_rate, 8)
            sViewsWithIds.put(R.id.btn_left, 9)
            sViewsWithIds.put(R.id.button_right, 10)
        }
    }

    @JvmField
    var mDirtyFlags: Long = 0L

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigns 0x2 instead of OR-ing it in, which drops a pending 0x1. This does not change
            // the result, because executeBindings tests the mask 0x3 and either bit alone triggers
            // the full star update.
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            1 -> {
                // A value that is neither an Int nor null makes this cast throw
                // ClassCastException. Any other variableId returns false, telling the caller there
                // is no such variable.
                setRating(value as Int?)
                return true
            }

            else -> return false
        }
    }

    override fun setRating(Rating: Int?) {
        this.mRating = Rating
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(1)
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun executeBindings() {
        // Copies and clears the flags in one locked block. A setRating that lands after this point
        // sets 0x1 again and is picked up by the next pass instead of being lost.
        val dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        val rating = this.mRating
        var ratingAtLeast1 = false
        var ratingAtLeast2 = false
        var ratingAtLeast3 = false
        var ratingAtLeast4 = false
        var ratingAtLeast5 = false

        if ((dirtyFlags and 0x3L) != 0L) {
            // safeUnbox turns a null rating into 0, so null switches every star off. A rating of 3
            // activates stars 1 to 3 and leaves 4 and 5 off; a rating above 5 activates all five,
            // and a negative one activates none.
            val safeUnbox = ViewDataBinding.safeUnbox(rating)
            ratingAtLeast5 = safeUnbox >= 5
            ratingAtLeast1 = safeUnbox >= 1
            ratingAtLeast3 = safeUnbox >= 3
            ratingAtLeast4 = safeUnbox >= 4
            ratingAtLeast2 = safeUnbox >= 2
        }

        if ((dirtyFlags and 0x3L) != 0L) {
            star1.isActivated = ratingAtLeast1
            star2.isActivated = ratingAtLeast2
            star3.isActivated = ratingAtLeast3
            star4.isActivated = ratingAtLeast4
            star5.isActivated = ratingAtLeast5
        }
    }
}
