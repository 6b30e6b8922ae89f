/*
 * Pairs one circle's stroke vertex batch with its list of spark effect managers.
 */
package app.core

data class PersistentCircle(
    val strokeBuffer: VertexBatch,
    val sparkEmitters: ArrayList<SparkEffectManager>
)
