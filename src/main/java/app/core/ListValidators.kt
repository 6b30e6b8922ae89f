/*
 * Offers check hooks for landmarks, faces, poses, scores and hand data. Every body is empty, so
 * any list passes unchanged.
 */
package app.core

object ListValidators {
    fun checkLandmarks(landmarks: List<*>) {}

    fun checkFaces(faces: List<*>) {}

    fun checkHandednesses(handednesses: List<*>) {}

    fun checkLandmarkList(landmarks: List<*>) {}

    fun checkPoses(poses: List<*>) {}

    fun checkScores(scores: List<*>) {}

    fun checkPalmPoints(palmPoints: List<*>) {}

    fun checkHandBox(handBox: List<*>) {}
}
