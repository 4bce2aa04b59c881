// Stand-in for the host IDE's in-memory file, written here from the callers.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** A file that lives only in memory, under its name. */
open class LightVirtualFile(override val name: String) : VirtualFile(Path.of(name)) {
  override val path: String get() = name
  override val isDirectory: Boolean get() = false
  override val isValid: Boolean get() = true
  override val parent: VirtualFile? get() = null
  override fun equals(other: Any?): Boolean = this === other
  override fun hashCode(): Int = System.identityHashCode(this)
}
