package app.core

import android.os.CountDownTimer
import com.example.baseproject.presentation.screen.iap.IAPSecretSaleFragment

/**
 * The sale screen's countdown (1 s ticks) in minutes and seconds, until the sale ends; it stood in
 * SplashCountdownTimer under a second constructor beside the splash's progress bar.
 */
class SaleCountdownTimer(millisInFuture: Long, val fragment: IAPSecretSaleFragment) :
    CountDownTimer(millisInFuture, 1000L) {

    /**
     * On the sale screen the last tick can still show "00:01", so the display is forced to zero
     * here.
     */
    override fun onFinish() {
        fragment.binding?.minutesText?.text = "00"
        fragment.binding?.secondsText?.text = "00"
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors the value, e.g. 125 900 ms gives 125 s, shown as "02":"05".
        val remainingSeconds = millisUntilFinished / 1000
        val minutes = remainingSeconds / 60
        val seconds = remainingSeconds % 60

        fragment.binding?.minutesText?.text = String.format("%02d", minutes)
        fragment.binding?.secondsText?.text = String.format("%02d", seconds)
    }
}
