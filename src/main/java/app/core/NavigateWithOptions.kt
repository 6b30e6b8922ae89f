/*
 * Navigates from a dialog fragment to a fixed destination with arguments and slide animations. It
 * is typed as a (Context) -> Unit, so it can be passed where such a callback is expected.
 */
package app.core

import android.content.Context
import android.os.Bundle

import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment

class NavigateWithOptions(
    val fragment: BaseDialogFragment<*>,
    val popUpToCurrent: Boolean,
    val destinationId: Int,
    val arguments: Bundle?
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        val optionsBuilder = NavOptions.Builder()

        // Nếu popUpToCurrent là true, xóa màn hình hiện tại khỏi backstack
        fragment.findNavController().currentDestination?.id?.let { currentDestinationId ->
            if (popUpToCurrent) {
                // The inclusive pop also removes the current destination, so Back skips it. With
                // no current destination nothing is popped, even when popUpToCurrent is true.
                optionsBuilder.setPopUpTo(currentDestinationId, inclusive = true, saveState = false)
            }
        }

        // Cấu hình animation
        optionsBuilder.apply {
            // Forward navigation slides in from the right, and popping reverses the direction.
            setEnterAnim(R.anim.enter_from_right)
            setExitAnim(R.anim.exit_to_left)
            setPopEnterAnim(R.anim.enter_from_left)
            setPopExitAnim(R.anim.exit_to_right)
        }

        // Chuyển màn hình
        fragment.findNavController().navigate(
            destinationId,
            arguments,
            optionsBuilder.build()
        )
    }
}
