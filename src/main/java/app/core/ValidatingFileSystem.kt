/*
 * Forwards each file operation to a DelegateFileSystem after passing every path argument to
 * checkPathArgs, along with the operation and parameter names. Directory listings come back as
 * sorted copies. sink first creates any missing parent directories, using java.io.File rather than
 * the delegate.
 */
package app.core

import java.io.IOException

class ValidatingFileSystem(val delegate: DelegateFileSystem) : FileSystemBase() {
    companion object {
        // Hook called with every path argument; it accepts all paths as they are.
        @JvmStatic
        fun checkPathArgs(path: CacheDirectory, functionName: String, parameterName: String) {
        }
    }

    override fun delete(path: CacheDirectory) {
        checkPathArgs(path, "delete", "path")
        delegate.delete(path)
    }

    override fun list(dir: CacheDirectory): List<CacheDirectory> {
        checkPathArgs(dir, "list", "dir")
        // Sorting a mutable copy leaves the delegate's list as it was and returns entries in
        // CacheDirectory's natural order.
        return delegate.list(dir).toMutableList().also { list ->
            list.sort()
        }
    }

    override fun listOrNull(dir: CacheDirectory): List<CacheDirectory>? {
        checkPathArgs(dir, "listOrNull", "dir")
        // A null from the delegate stays null; otherwise a sorted copy is returned.
        return delegate.listOrNull(dir)?.toMutableList()?.also { list ->
            list.sort()
        }
    }

    override fun metadataOrNull(path: CacheDirectory): FileMetadata? {
        checkPathArgs(path, "metadataOrNull", "path")
        // When a symlink target is present, a new FileMetadata with the same field values is
        // built; otherwise the delegate's instance is returned unchanged.
        return delegate.metadataOrNull(path)?.let { metadata ->
            metadata.symlinkTarget?.let { symlinkTarget ->
                FileMetadata(
                    metadata.isRegularFile,
                    metadata.isDirectory,
                    symlinkTarget,
                    metadata.size,
                    metadata.createdAtMillis,
                    metadata.lastModifiedAtMillis,
                    metadata.lastAccessedAtMillis,
                    metadata.extras
                )
            } ?: metadata
        }
    }

    override fun openReadOnly(file: CacheDirectory): SharedRandomAccessFile {
        checkPathArgs(file, "openReadOnly", "file")
        return delegate.openReadOnly(file)
    }

    override fun sink(file: CacheDirectory): Sink {
        // Create the missing parent directories, outermost first, before opening the sink.
        file.parent()?.let { fileParent ->
            val mkdirsRecursively = sequence {
                var dir: CacheDirectory? = fileParent
                val followers = ArrayDeque<CacheDirectory>()
                // Walks up from the parent until it reaches an existing directory or the root. For
                // a/b/c/d.txt with only a present, this yields a/b and then a/b/c.
                while (dir != null && !exists(dir)) {
                    followers.addFirst(dir)
                    dir = dir.parent()
                }
                followers.forEach { yield(it) }
            }

            for (dir in mkdirsRecursively) {
                checkPathArgs(dir, "createDirectory", "dir")
                // A false from mkdir is accepted when the delegate already reports the path as a
                // directory, such as one created in the meantime; any other failure throws
                // IOException.
                if (dir.toFile().mkdir() != true) {
                    val metadata = delegate.metadataOrNull(dir)
                    if (metadata == null || !metadata.isDirectory) {
                        throw IOException("failed to create directory: $dir")
                    }
                }
            }
        }
        checkPathArgs(file, "sink", "file")
        return delegate.sink(file)
    }

    override fun source(file: CacheDirectory): Source {
        checkPathArgs(file, "source", "file")
        return delegate.source(file)
    }

    fun atomicMove(source: CacheDirectory, target: CacheDirectory) {
        // Both paths are checked before the delegate moves anything.
        checkPathArgs(source, "atomicMove", "source")
        checkPathArgs(target, "atomicMove", "target")
        delegate.atomicMove(source, target)
    }

    override fun toString() = "${this::class.simpleName}($delegate)"
}
