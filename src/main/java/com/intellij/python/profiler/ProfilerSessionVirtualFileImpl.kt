/*
 * Carries a profile and its path function to the editor. Equality is by identity, so two results
 * with the same name never count as the same file, and a file never reports itself invalid.
 */
package com.intellij.python.profiler

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/**
 * The file a profile result opens as, named after the profile's file; it lives only in memory, and each is a file
 * of its own.
 */
class ProfilerSessionVirtualFileImpl(val profileStats: ProfileStats, val localPathFunction: (String) -> String, file: String?)
  : VirtualFile(Path.of(file ?: PythonProfilerBundle.message("python.profiler.snapshot.file.name"))) {
  override val isValid: Boolean get() = true
  override val isDirectory: Boolean get() = false
  override fun equals(other: Any?): Boolean = this === other
  override fun hashCode(): Int = System.identityHashCode(this)
}
