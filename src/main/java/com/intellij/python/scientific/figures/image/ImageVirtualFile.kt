/*
 * Holds a figure's bytes in memory as a file that is valid only while content is set. clearImage
 * drops the bytes, after which reads return an empty array and the file reports itself invalid.
 */
package com.intellij.python.scientific.figures.image

import com.intellij.testFramework.LightVirtualFile

/** An in-memory file holding a figure's PNG. */
class ImageVirtualFile(fileName: String, var content: ByteArray?) : LightVirtualFile(fileName) {
  override val isValid: Boolean get() = content != null
  override fun contentsToByteArray(): ByteArray = content ?: ByteArray(0)
  override fun setBinaryContent(content: ByteArray) { this.content = content }

  fun clearImage() {
    content = null
  }
}
