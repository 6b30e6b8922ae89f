/*
 * Joins and normalizes paths stored as UTF-8 bytes, treating both '/' and '\' as separators.
 * resolve returns a child that has its own root or volume as it is; otherwise it takes a separator
 * from the base, then the child, then the platform default, joins the two and hands the bytes to
 * normalizeSegments. normalizeSegments keeps the root (one slash, a UNC double backslash or a
 * drive letter), splits the rest at either separator, drops "." and empty segments and, when
 * asked, folds "..". All of these compare against and write the shared ByteString constants.
 */
package app.core

import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

object FilePaths {
    val SLASH: ByteString = "/".encodeUtf8()
    val BACKSLASH: ByteString = "\\".encodeUtf8()
    val SLASH_BACKSLASH: ByteString = "/\\".encodeUtf8()
    val DOT: ByteString = ".".encodeUtf8()
    val DOT_DOT: ByteString = "..".encodeUtf8()

    /**
     * Returns the byte length of the root prefix, or -1 when there is none: "/a" and "\a" give 1,
     * "\\srv\x" gives 5 (the index of the backslash after the server), "\\srv" gives its full size
     * 5, "\\" gives 1 because it is too short for UNC, "C:\x" gives 3, and "C:x" and "a/b" give
     * -1.
     */
    fun CacheDirectory.rootLength(): Int {
        if (bytes.size == 0) return -1

        if (bytes[0] == '/'.code.toByte()) return 1
        if (bytes[0] == '\\'.code.toByte()) {
            // UNC root: "\\server" ends at the next backslash.
            if (bytes.size > 2 && bytes[1] == '\\'.code.toByte()) {
                // The search starts at 2 to skip the two leading backslashes.
                val uncRootEnd = bytes.indexOf(BACKSLASH, 2)
                return if (uncRootEnd == -1) bytes.size else uncRootEnd
            }
            return 1
        }

        // Windows drive root such as "C:\".
        if (bytes.size > 2 && bytes[1] == ':'.code.toByte() &&
            bytes[2] == '\\'.code.toByte()) {
            val c = bytes[0].toInt().toChar()
            if (c in 'a'..'z' || c in 'A'..'Z') {
                return 3
            }
        }

        return -1
    }

    /**
     * Any '/' wins over '\' whatever its position, so "a\b/c" yields SLASH; the result is null
     * when neither appears.
     */
    fun CacheDirectory.slashOf(): ByteString? {
        return when {
            bytes.indexOf(SLASH) != -1 -> SLASH
            bytes.indexOf(BACKSLASH) != -1 -> BACKSLASH
            else -> null
        }
    }

    fun CacheDirectory.resolve(child: CacheDirectory, normalize: Boolean): CacheDirectory {
        // A child that is absolute or names a volume replaces the base entirely.
        if (child.rootLength() != -1 || child.volumeName() != null) return child

        var slash = slashOf()
        if (slash == null) {
            slash = child.slashOf()
            if (slash == null) {
                slash = CacheDirectory.DIRECTORY_SEPARATOR.separatorByteString()
            }
        }

        val buffer = Buffer()
        buffer.write(bytes)
        // No separator follows an empty base, so joining "" with "a" gives "a" rather than "/a".
        if (buffer.size > 0) buffer.write(slash)
        buffer.write(child.bytes)
        return buffer.normalizeSegments(normalize)
    }

    /**
     * Consumes this buffer and returns the cleaned path; with normalize set, "\\srv\share\..\x"
     * yields "\\srv\x", "a/./b//c" yields "a/b/c" and "a/.." yields ".".
     */
    fun Buffer.normalizeSegments(normalize: Boolean): CacheDirectory {
        val normalized = Buffer()
        var slash: ByteString? = null
        var leadingSlashCount = 0

        // Reads off every leading separator, taking the output separator from the first one.
        while (rangeEquals(0, SLASH) || rangeEquals(0, BACKSLASH)) {
            val byte = readByte()
            if (slash == null) slash = byte.separatorFor()
            leadingSlashCount++
        }

        // Only two or more leading separators that begin with a backslash make a UNC path, whose
        // root keeps both backslashes.
        val uncPath = leadingSlashCount >= 2 && slash == BACKSLASH
        if (uncPath) {
            normalized.write(slash!!)
            normalized.write(slash)
        } else if (leadingSlashCount > 0) {
            normalized.write(slash!!)
        } else {
            // With no leading separator, the first separator anywhere in the path decides which
            // one is used; with none at all, the platform default is used.
            val offsetOfDirectorySeparator = indexOfElement(SLASH_BACKSLASH)
            if (slash == null) {
                slash = if (offsetOfDirectorySeparator == -1L)
                    CacheDirectory.DIRECTORY_SEPARATOR.separatorByteString()
                else
                    getByte(offsetOfDirectorySeparator).separatorFor()
            }

            // Keep a leading drive letter such as "C:" or "C:\".
            if (slash == BACKSLASH && size >= 2 && getByte(1) == ':'.code.toByte()) {
                val c = getByte(0).toInt().toChar()
                if (c in 'a'..'z' || c in 'A'..'Z') {
                    if (offsetOfDirectorySeparator == 2L) {
                        normalized.write(this, 3)
                    } else {
                        normalized.write(this, 2)
                    }
                }
            }
        }

        // Any written root, a bare drive prefix included, counts as absolute for the ".." rules
        // below.
        val absolute = normalized.size > 0L

        val segments = mutableListOf<ByteString>()
        while (!exhausted()) {
            // The separator after each segment is read and discarded, so repeated separators
            // produce empty segments that are skipped below.
            val nextSlash = indexOfElement(SLASH_BACKSLASH)
            val segment = when (nextSlash) {
                -1L -> readByteString(size)
                else -> readByteString(nextSlash).also { readByte() }
            }

            when (segment) {
                DOT_DOT -> {
                    // This turns "/.." into "/".
                    if (absolute && segments.isEmpty()) {
                        // ".." at the root of an absolute path is dropped.
                        continue
                    } else if (normalize && (absolute || segments.isNotEmpty() && segments.last() != DOT_DOT)) {
                        // ".." cancels the previous segment, but not the share of a UNC path.
                        if (uncPath && segments.size == 1) continue
                        if (segments.isEmpty()) continue
                        // Folding removes the previous segment only when normalize is set and that
                        // segment is a name, so "a/b/.." becomes "a"; in a UNC path the first
                        // segment, the server, is kept, so "\\srv\.." stays "\\srv".
                        segments.removeAt(segments.lastIndex)
                    } else {
                        // Reached for ".." when normalize is off, or in a relative path with
                        // nothing foldable before it; with normalize set, "a/../../b" leaves
                        // "../b".
                        segments += segment
                    }
                }
                else -> if (segment != DOT && segment != ByteString.EMPTY) {
                    segments += segment
                }
            }
        }

        val segmentSize = segments.size
        for (i in 0 until segmentSize) {
            // Segments are joined with the chosen separator after any root already written.
            if (i > 0) normalized.write(slash!!)
            normalized.write(segments[i])
        }

        // An empty result, for example from "" or "a/..", becomes ".".
        if (normalized.size == 0L) {
            normalized.write(DOT)
        }

        return CacheDirectory(normalized.readByteString(normalized.size))
    }

    /**
     * Maps a separator byte to its shared constant and throws IllegalArgumentException for any
     * other byte.
     */
    fun Byte.separatorFor(): ByteString {
        return when (this) {
            '/'.code.toByte() -> SLASH
            '\\'.code.toByte() -> BACKSLASH
            else -> throw IllegalArgumentException("not a directory separator: $this")
        }
    }

    /**
     * The same mapping for the platform separator string, used when neither path contains a
     * separator.
     */
    fun String.separatorByteString(): ByteString {
        return when (this) {
            "/" -> SLASH
            "\\" -> BACKSLASH
            else -> throw IllegalArgumentException("not a directory separator: $this")
        }
    }
}
