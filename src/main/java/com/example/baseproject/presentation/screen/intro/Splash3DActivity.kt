package com.example.baseproject.presentation.screen.intro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The 3D splash the intro opens from its hand button: shows the shape it was given. The intro
 * passes the hand mode and the page it was on.
 */
class Splash3DActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 96f
            text = intent.getStringExtra(EXTRA_SHAPE).orEmpty()
        })
    }

    companion object {
        const val EXTRA_HAND_MODE = "hand_mode"
        const val EXTRA_SHAPE = "shape"
        const val EXTRA_INTRO_POSITION = "intro_position"

        fun startThisActivity(activity: Activity, handMode: CircularMode, shape: String, introPosition: Int) {
            activity.startActivity(
                Intent(activity, Splash3DActivity::class.java)
                    .putExtra(EXTRA_HAND_MODE, handMode.name)
                    .putExtra(EXTRA_SHAPE, shape)
                    .putExtra(EXTRA_INTRO_POSITION, introPosition)
            )
        }
    }
}
