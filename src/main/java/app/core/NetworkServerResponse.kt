/*
 * Holds a status code and raw response bytes; toString lists the byte values.
 */
package app.core

data class NetworkServerResponse(
    val statusCode: Int,
    val data: ByteArray
) {
    override fun toString(): String {
        return "CBNetworkServerResponse(statusCode=$statusCode, data=${data.contentToString()})"
    }
}
