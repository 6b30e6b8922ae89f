package app.core

import java.io.File
import kotlin.io.AccessDeniedException

/**
 * Visits the children of a directory first and the directory itself last.
 */
class FileTreeWalkIterator(val walk: FileTreeWalk, root: File) : RootedFileSystem(root) {

  var rootReturned = false

  var children: Array<File>? = null

  var childIndex = 0

  var listFailed = false

  /**
   * Returns the next file to visit, or `null` when this directory is done or was skipped.
   */
  override fun nextFile(): File? {
    if (!listFailed && children == null) {
      val onEnter = walk.options.onEnter
      // A refused directory is skipped entirely: no children, no root and no onLeave.
      if (onEnter != null && !onEnter(root)) {
        return null
      }
      children = root.listFiles()
      // When listing fails, onFail is told and the directory itself is still returned.
      if (children == null) {
        walk.options.onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))
        listFailed = true
      }
    }

    val c2 = children

    if (c2 != null && childIndex < c2.size) {
      return c2[childIndex++]
    } else if (!rootReturned) {
      rootReturned = true
      return root
    } else {
      // onLeave runs once the children and the root have been returned.
      walk.options.onLeave?.invoke(root)
      return null
    }
  }
}
