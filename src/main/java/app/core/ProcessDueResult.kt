package app.core

/** Kết quả xử lý theo due-time. */
data class ProcessDueResult<out A, P, E>(
    val aggregates: List<A>,
    val systemPayloads: List<P>,
    val processedEvents: List<E>,
)
