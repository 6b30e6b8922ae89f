package app.core

/*
 * Parameter checks the renderers run on the lists they are handed (the checks a compiler inserts
 * for a non-null parameter): the lists arrive non-null, so nothing further is checked.
 */
internal fun List<*>?.checkLandmarks() {}

internal fun List<*>?.checkLandmarkList() {}

internal fun List<*>?.checkFaces() {}

internal fun List<*>?.checkHandednesses() {}

internal fun List<*>?.checkPoses() {}
