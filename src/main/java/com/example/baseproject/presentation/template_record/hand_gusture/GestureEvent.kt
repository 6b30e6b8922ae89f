/*
 * Models hand-gesture recognitions as a sealed hierarchy, so a `when` over a GestureEvent can be
 * exhaustive without an else branch. Each subclass pins its GestureType through a getter and
 * carries only the measurement that gesture needs: an open ratio, a confidence, a swipe distance
 * in pixels, or a rotation direction. Payload-free gestures are singleton objects. Callers can
 * branch either on the concrete subclass to read its payload or on gestureType alone.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import androidx.annotation.Keep

/**
 * Keeps this class from being removed or renamed by R8/ProGuard shrinking.
 */
@Keep
sealed class GestureEvent {
    /**
     * Depends only on the subclass, never on its payload, so HeartDetected(false) still reports
     * HEART.
     */
    abstract val gestureType: GestureType

    data class HeartDetected(val isHeart: Boolean): GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.HEART
    }

    data class HandOpened(val openRatio: Float) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.HAND_OPENED
    }

    data class HandClosed(val openRatio: Float) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.HAND_CLOSED
    }

    /**
     * Defaulting confidence to 1f makes OneFinger() equal OneFinger(1f) under data-class equality.
     */
    data class OneFinger(val confidence: Float = 1f) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.ONE_FINGER
    }
    data class TwoFingers(val confidence: Float = 1f) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.TWO_FINGERS
    }
    data class ThreeFingers(val confidence: Float = 1f) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.THREE_FINGERS
    }
    data class SwipeLeft(val distancePixel: Float) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.SWIPE_LEFT
    }
    data class SwipeRight(val distancePixel: Float) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.SWIPE_RIGHT
    }

    /**
     * As an object it has one instance, so equality is identity and there is no payload to
     * compare.
     */
    object PickImage: GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.PICK_IMAGE
    }

    object UnPickImage: GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.UNPICK_IMAGE
    }
    data class HandCircle(val isClockwise: Boolean) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.HAND_CIRCLE
    }

    data class IndexAndMiddleFingersCross(val isClockwise: Boolean) : GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.INDEX_AND_MIDDLE_CROSS

    }

    object PalmUp: GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.PALM_UP
    }

    object PalmDown: GestureEvent() {
        override val gestureType: GestureType
            get() = GestureType.PALM_DOWN
    }
}
