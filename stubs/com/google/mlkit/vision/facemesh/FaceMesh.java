// Stand-in for ML Kit's face mesh result (its artifact is not served here): a plain value holding
// the mesh's points.
package com.google.mlkit.vision.facemesh;

import java.util.List;

public final class FaceMesh {
    private final List<FaceMeshPoint> allPoints;

    public FaceMesh(List<FaceMeshPoint> allPoints) {
        this.allPoints = allPoints;
    }

    public List<FaceMeshPoint> getAllPoints() {
        return allPoints;
    }
}
