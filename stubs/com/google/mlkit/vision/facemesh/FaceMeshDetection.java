// Stand-in for ML Kit's face-mesh detection (its artifact is not served here): the client it gives
// finds no face in any image. The face template's eye-swap preload is its caller.
package com.google.mlkit.vision.facemesh;

public final class FaceMeshDetection {
    private FaceMeshDetection() {
    }

    public static FaceMeshDetector getClient() {
        return new FaceMeshDetector();
    }
}
