package app.core

import android.animation.ValueAnimator
import com.example.baseproject.databinding.DialogRankingUpBinding

/**
 * Runs the rank-up dialog's progress: the animated value is the part of the level's bracket
 * filled, and the exp counts up from previousPoints to points alongside ("+earned", "points/max").
 */
class LevelProgressListener(
    private val earned: Int,
    private val binding: DialogRankingUpBinding,
    private val previousPoints: Int,
    private val points: Int,
    private val max: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val filled = animation.animatedValue as Float
        val t = animation.animatedFraction
        binding.viewProgressFill.pivotX = 0f
        binding.viewProgressFill.scaleX = filled
        binding.earnExp.text = "+${(earned * t).toInt()}"
        binding.tvProgressText.text = "${previousPoints + ((points - previousPoints) * t).toInt()}/$max"
    }
}
