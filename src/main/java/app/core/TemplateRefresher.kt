/*
 * A Runnable whose mode chooses the work. Mode 0 asks BillingManager for "subs" purchases and
 * routes the result through a LambdaDispatcher bound to the binding, while any other mode redraws
 * the template category list.
 */
package app.core

import com.example.baseproject.databinding.FragmentTemplateBinding
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import core.BillingManager

class TemplateRefresher(
    val fragment: TemplateFragment,
    val binding: FragmentTemplateBinding,
    val mode: Int
) : Runnable {

    override fun run() {
        when (this.mode) {
            0 -> {
                val onResult = LambdaDispatcher(this@TemplateRefresher.binding, 25)
                BillingManager.instance.queryPurchases("subs", CallbackWrapper(0, onResult))
            }

            1 -> {
                // When the adapter is null, only the relayout and invalidate of rcvCategory
                // happen.
                this.fragment.templateAdapter?.notifyDataSetChanged()
                this.binding.rcvCategory.requestLayout()
                this.binding.rcvCategory.invalidate()
            }

            else -> {
                this.fragment.templateAdapter?.notifyDataSetChanged()
                this.binding.rcvCategory.requestLayout()
                this.binding.rcvCategory.invalidate()
            }
        }
    }

}
