/*
 * Consumer that writes one value into a pose detector options builder. kind chooses the setter: 0
 * sets the minimum detection confidence, 1 the minimum suppression threshold, and any other value
 * the number of poses. The value must be a Float for kinds 0 and 1 and an Integer otherwise, or
 * the cast throws ClassCastException.
 */
package app.core;

import com.google.mediapipe.tasks.vision.posedetector.proto.PoseDetectorGraphOptionsProto;

import java.util.function.Consumer;

public final class PoseOptionSetter implements Consumer {
    public final int kind;
    public final PoseDetectorGraphOptionsProto.PoseDetectorGraphOptions.Builder builder;

    public PoseOptionSetter(PoseDetectorGraphOptionsProto.PoseDetectorGraphOptions.Builder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0: {
                builder.setMinDetectionConfidence((Float) value);
                break;
            }
            case 1: {
                builder.setMinSuppressionThreshold((Float) value);
                break;
            }
            default: {
                builder.setNumPoses((Integer) value);
                break;
            }
        }
    }
}
