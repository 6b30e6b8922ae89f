/*
 * Identifies a post by its id, creation time in milliseconds and thumbnail file path, with
 * equality and hashing over all three fields.
 */
package app.core

class PostEntry(
    val createdAtMillis: Long,
    val postId: String,
    val thumbFilePath: String
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PostEntry) {
            return false
        }
        if (postId != other.postId) {
            return false
        }
        if (createdAtMillis != other.createdAtMillis) {
            return false
        }
        return if (thumbFilePath != other.thumbFilePath) {
            false
        } else true
    }

    /**
     * Passes postId's hash times 31 and createdAtMillis to HashingHelper.hashLong, then adds
     * thumbFilePath's hash. Equal entries therefore hash alike, as long as hashLong is
     * deterministic.
     */
    public override fun hashCode(): Int {
        return thumbFilePath.hashCode() + HashingHelper.hashLong(
            createdAtMillis,
            postId.hashCode() * 31,
            31
        )
    }

    public override fun toString(): String {
        return "PostEntry(postId=" + postId + ", createdAtMillis=" + createdAtMillis + ", thumbFilePath=" + thumbFilePath + ")"
    }
}
