/*
 * Binds a list of template actions to rows that show each action's icon from the
 * template/action_icon asset folder. onCreateViewHolder inflates the row and captures the parent's
 * context, and onBindViewHolder needs that context before it fills anything. The icon's extension
 * picks the view. A .json icon plays as a looping Lottie animation while the image view is hidden.
 * Any other icon goes to the image view through loadGif or loadImage, and the Lottie view is
 * hidden. Each bound row also takes the adapter's rotation and may be mirrored for swipe actions.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemActionBinding
import com.example.baseproject.model.TemplateAction
import com.sdk.android_xcore.common.show

class ActionAdapter(val actionList: List<TemplateAction>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder from the parent view; while it is null, onBindViewHolder leaves
     * the row as it was.
     */
    var context: Context? = null
    /**
     * Applied to each row's root in onBindViewHolder, so a new value reaches only rows that are
     * bound again.
     */
    var rotation:Float = 0f
    override fun getItemCount(): Int {
        return actionList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder returns only ActionViewHolder instances.
        val actionHolder = holder as ActionViewHolder
        val binding = actionHolder.binding
        val action = actionList[position]
        binding.root.setRotation(rotation)
        // A recycled row may still carry the listener from an earlier .json bind. Clearing it
        // stops that listener from showing and playing the Lottie view after the row has switched
        // to another action.
        binding.lottieAnimation.removeAllLottieOnCompositionLoadedListener()
        context?.let { ctx ->
            when {
                action.icon.endsWith(".json", ignoreCase = true) -> {
                    // Ẩn Lottie cho đến khi composition tải xong
                    binding.lottieAnimation.visibility = View.INVISIBLE
                    // Lottie icons are mirrored for every action except "Swipe Right". The image
                    // branches below do the reverse and mirror only "Swipe Right".
                    binding.lottieAnimation.scaleX = if (action.name == "Swipe Right") 1f else -1f
                    binding.lottieAnimation.setAnimation("template/action_icon/${action.icon}")
                    // A repeat count of -1 makes Lottie loop the animation indefinitely.
                    binding.lottieAnimation.setRepeatCount(-1)
                    // Hiển thị và chạy Lottie khi composition đã sẵn sàng
                    binding.lottieAnimation.addLottieOnCompositionLoadedListener {
                        binding.lottieAnimation.visibility = View.VISIBLE
                        binding.lottieAnimation.playAnimation()
                    }
                    binding.icAction.visibility = View.INVISIBLE
                }
                action.icon.endsWith(".gif", ignoreCase = true) -> {
                    val urlImg = "template/action_icon/" + action.icon

                    when (action.name) {
                        "Swipe Left" -> binding.icAction.setScaleX(1f)
                        "Swipe Right" -> binding.icAction.setScaleX(-1f)
                        else -> binding.icAction.setScaleX(1f)
                    }
                    loadGif(ctx, urlImg, binding.icAction)
                    binding.icAction.show()
                    binding.lottieAnimation.visibility = View.INVISIBLE
                }

                action.icon.endsWith(".webp", ignoreCase = true) -> {
                    val urlImg = "template/action_icon/" + action.icon
                    when (action.name) {
                        "Swipe Left" -> binding.icAction.setScaleX(1f)
                        "Swipe Right" -> binding.icAction.setScaleX(-1f)
                        else -> binding.icAction.setScaleX(1f)
                    }
                    loadImage(ctx, urlImg, binding.icAction)
                    binding.icAction.show()
                    binding.lottieAnimation.visibility = View.INVISIBLE
                }

                else -> {
                    // An icon name without a dot gets .webp appended, so "wave" loads
                    // template/action_icon/wave.webp while "wave.png" loads as given.
                    val urlImg = if (action.icon.contains(".")) {
                        "template/action_icon/${action.icon}"
                    } else {
                        "template/action_icon/${action.icon}.webp"
                    }
                    when (action.name) {
                        "Swipe Left" -> binding.icAction.setScaleX(1f)
                        "Swipe Right" -> binding.icAction.setScaleX(-1f)
                        else -> binding.icAction.setScaleX(1f)
                    }
                    loadImage(ctx, urlImg, binding.icAction)
                    binding.icAction.show()
                    binding.lottieAnimation.visibility = View.INVISIBLE
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val binding = ItemActionBinding.inflate(LayoutInflater.from(context), parent, false)
        return ActionViewHolder(binding)
    }
}
