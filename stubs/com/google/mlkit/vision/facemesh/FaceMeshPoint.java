// Stand-in for ML Kit's face mesh point (its artifact is not served here): a plain value holding
// the point's position in image pixels.
package com.google.mlkit.vision.facemesh;

import com.google.mlkit.vision.common.PointF3D;

public final class FaceMeshPoint {
    private final PointF3D position;

    public FaceMeshPoint(PointF3D position) {
        this.position = position;
    }

    public PointF3D getPosition() {
        return position;
    }
}
