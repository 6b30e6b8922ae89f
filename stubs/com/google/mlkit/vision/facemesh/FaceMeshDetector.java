// Stand-in for ML Kit's face-mesh detector (its artifact is not served here): every image is
// answered at once with no faces.
package com.google.mlkit.vision.facemesh;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

public final class FaceMeshDetector implements Closeable {
    FaceMeshDetector() {
    }

    public Task<List<FaceMesh>> process(InputImage image) {
        return Tasks.forResult(Collections.<FaceMesh>emptyList());
    }

    @Override
    public void close() {
    }
}
