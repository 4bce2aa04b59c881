// Stand-in for the host IDE's file-to-document mapping: one document a file, loaded from disk.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files

class FileDocumentManager {
  private val fileKey = Key.create<VirtualFile>("document.file")

  fun getDocument(file: VirtualFile): Document? {
    if (file.isDirectory) return null
    file.getUserData(documentKey)?.let { return it }
    val document = Document(String(file.contentsToByteArray(), Charsets.UTF_8))
    document.putUserData(fileKey, file)
    file.putUserData(documentKey, document)
    return document
  }

  fun getFile(document: Document): VirtualFile? = document.getUserData(fileKey)


  /**
   * Writes nothing in this stub, unlike the IDE, which writes unsaved document changes to disk.
   */
  fun saveAllDocuments() {}

  companion object {
    private val documentKey = Key.create<Document>("file.document")
    private val instance = FileDocumentManager()
    @JvmStatic fun getInstance(): FileDocumentManager = instance
  }
}
