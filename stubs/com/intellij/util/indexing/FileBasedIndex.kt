// Stand-in for the host IDE's file-based index: runs each registered extension's indexer over a module's
// files and keeps every key and value as bytes through the extension's externalizers, as the IDE stores them.
package com.intellij.util.indexing

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.KeyDescriptor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.concurrent.ConcurrentHashMap

class ID<K, V> private constructor(val name: String) {
  override fun toString() = name

  companion object {
    private val ids = ConcurrentHashMap<String, ID<*, *>>()
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <K, V> create(name: String): ID<K, V> = ids.getOrPut(name) { ID<K, V>(name) } as ID<K, V>
  }
}

class FileContent(val file: VirtualFile, val project: Project) {
  val psiFile: PsiFile get() = PsiManager.getInstance(project).findFile(file)!!
  val fileType: FileType get() = psiFile.fileType
}

fun interface DataIndexer<K, V, I> {
  fun map(inputData: I): Map<K, V>
}

fun interface InputFilter {
  fun acceptInput(file: VirtualFile): Boolean
}

abstract class FileBasedIndexExtension<K, V> {
  abstract fun getName(): ID<K, V>
  abstract fun getIndexer(): DataIndexer<K, V, FileContent>
  abstract fun getKeyDescriptor(): KeyDescriptor<K>
  abstract fun getValueExternalizer(): DataExternalizer<V>
  abstract fun getVersion(): Int
  abstract fun getInputFilter(): InputFilter

  companion object {
    @JvmField val EXTENSION_POINT_NAME = ExtensionPointName<FileBasedIndexExtension<*, *>>("com.intellij.fileBasedIndex")
  }
}

class FileBasedIndex {
  private class Stored(val stamp: Long, val bytes: ByteArray)
  private val storage = ConcurrentHashMap<Pair<String, VirtualFile>, Stored>()

  @Suppress("UNCHECKED_CAST")
  private fun <K, V> extension(id: ID<K, V>): FileBasedIndexExtension<K, V> =
    FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.first { it.getName() == id } as FileBasedIndexExtension<K, V>

  /** The keys and values the indexer gave for the file's current text, read back from their stored bytes. */
  fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project): Map<K, V> {
    val extension = extension(id)
    if (!extension.getInputFilter().acceptInput(file)) return emptyMap()
    val psi = PsiManager.getInstance(project).findFile(file) ?: return emptyMap()
    val stamp = psi.modificationStamp
    // This stub rebuilds an entry on demand when the PSI stamp changes and never reads getVersion;
    // the platform indexes in the background and rebuilds an index when its version changes.
    val stored = storage[id.name to file]?.takeIf { it.stamp == stamp } ?: run {
      val data = extension.getIndexer().map(FileContent(file, project))
      val bytes = ByteArrayOutputStream()
      DataOutputStream(bytes).use { out ->
        out.writeInt(data.size)
        for ((key, value) in data) {
          extension.getKeyDescriptor().save(out, key)
          extension.getValueExternalizer().save(out, value)
        }
      }
      Stored(stamp, bytes.toByteArray()).also { storage[id.name to file] = it }
    }
    DataInputStream(ByteArrayInputStream(stored.bytes)).use { input ->
      return (0 until input.readInt()).associate { extension.getKeyDescriptor().read(input) to extension.getValueExternalizer().read(input) }
    }
  }

  /** Files in the scope under the project's folder that hold at least one key of the index. */
  fun <K, V> getIndexedFiles(id: ID<K, V>, project: Project, scope: GlobalSearchScope): List<VirtualFile> {
    val root = project.baseDir ?: return emptyList()
    val result = mutableListOf<VirtualFile>()
    VfsUtilCore.iterateChildrenRecursively(root, { !it.name.startsWith(".") }) { file ->
      if (!file.isDirectory && scope.contains(file) && getFileData(id, file, project).isNotEmpty()) result += file
      true
    }
    return result
  }

  /**
   * This stub walks and indexes the whole project folder on every call; the platform answers from
   * its stored index.
   */
  fun <K, V> getAllKeys(id: ID<K, V>, project: Project): Collection<K> =
    getIndexedFiles(id, project, GlobalSearchScope.projectScope(project)).flatMap { getFileData(id, it, project).keys }

  companion object {
    private val instance = FileBasedIndex()
    @JvmStatic fun getInstance(): FileBasedIndex = instance
  }
}
