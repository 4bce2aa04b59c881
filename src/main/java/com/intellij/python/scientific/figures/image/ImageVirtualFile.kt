package com.intellij.python.scientific.figures.image

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** An in-memory file holding a figure's PNG. */
class ImageVirtualFile(fileName: String, var content: ByteArray?) : VirtualFile(Path.of("/plots", fileName)) {
  override val isDirectory: Boolean get() = false
  override val isValid: Boolean get() = content != null
  override val length: Long get() = content?.size?.toLong() ?: 0
  override val modificationStamp: Long get() = 0
  override fun contentsToByteArray(): ByteArray = content ?: ByteArray(0)
  override fun setBinaryContent(content: ByteArray) { this.content = content }

  fun clearImage() {
    content = null
  }
}
