/*
 * Abstract base that passes its root directory to FileRoot and adds nothing else.
 */
package app.core

import java.io.File

abstract class RootedFileSystem(
    rootDir: File,
) : FileRoot(rootDir) {
}
