/*
 * Contract for building a frame from an input and reporting frame time.
 */
package app.core;

import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhl;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;

public interface ImageFrameFactory {
    zzhv createFrame(zzhl input);
    long getFrameTime();
}
