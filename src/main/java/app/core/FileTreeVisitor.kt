/*
 * A SimpleFileVisitor over paths whose file and pre-directory callbacks both throw
 * NullPointerException, so the exception propagates out of a tree walk at the first entry visited.
 */
package app.core

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

class FileTreeVisitor :
    SimpleFileVisitor<Path>() {

    @Throws(IOException::class)
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        throw NullPointerException()
    }

    @Throws(IOException::class)
    override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
        attrs.fileKey()
        throw NullPointerException()
    }

}
