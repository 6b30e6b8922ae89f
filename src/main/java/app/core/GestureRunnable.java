/*
 * Runnable that hands a pose landmarker to the hand gesture manager, so the hand-off can be posted
 * to another thread. Kind 0 uses the manager's init path and any other kind uses its retry path.
 */
package app.core;

import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager;
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarker;

public final class GestureRunnable implements Runnable {
    public final int kind;
    public final HandGestureManager manager;
    public final PoseLandmarker landmarker;

    public GestureRunnable(HandGestureManager handGestureManager, PoseLandmarker poseLandmarker, int i) {
        this.kind = i;
        this.manager = handGestureManager;
        this.landmarker = poseLandmarker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 selects the init path. Every other value, including negatives, takes the retry
        // path.
        switch (kind) {
            case 0:
                HandGestureManager.storePoseLandmarkerFromInit(this.manager, this.landmarker);
                return;
            default:
                HandGestureManager.storePoseLandmarkerFromRetry(this.manager, this.landmarker);
                return;
        }
    }
}
