// Stand-in for the host IDE's virtual file system over java.nio files.
package com.intellij.openapi.vfs

import com.intellij.openapi.util.UserDataHolderBase
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

open class VirtualFile(val nioPath: Path) : UserDataHolderBase() {
  open val name: String get() = nioPath.fileName?.toString() ?: nioPath.toString()
  open val path: String get() = nioPath.toString().replace('\\', '/')
  val extension: String? get() = name.substringAfterLast('.', "").ifEmpty { null }
  val nameWithoutExtension: String get() = name.substringBeforeLast('.')
  val fileType: com.intellij.openapi.fileTypes.FileType get() = com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFile(this)
  open val isDirectory: Boolean get() = Files.isDirectory(nioPath)
  open val isValid: Boolean get() = Files.exists(nioPath)
  /**
   * Always true here, where the IDE reports whether the file can be written.
   */
  val isWritable: Boolean get() = true
  val url: String get() = "file://$path"
  open val parent: VirtualFile? get() = nioPath.parent?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
  open val children: Array<VirtualFile>
    get() = if (!isDirectory) emptyArray() else Files.list(nioPath).use { s -> s.sorted().map { LocalFileSystem.getInstance().findFileByNioFile(it)!! }.toList().toTypedArray() }

  fun toNioPath(): Path = nioPath
  fun findChild(name: String): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(nioPath.resolve(name))
  fun findFileByRelativePath(relative: String): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(nioPath.resolve(relative))
  open fun contentsToByteArray(): ByteArray = Files.readAllBytes(nioPath)
  /**
   * An existing directory is returned here, where the IDE throws because it already exists.
   */
  fun createChildDirectory(requestor: Any?, name: String): VirtualFile =
    LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(nioPath.resolve(name)))!!
  fun createChildData(requestor: Any?, name: String): VirtualFile =
    LocalFileSystem.getInstance().findFileByNioFile(Files.createFile(nioPath.resolve(name)))!!
  open fun setBinaryContent(content: ByteArray) { Files.write(nioPath, content) }
  fun delete(requestor: Any?) = Files.delete(nioPath)
  override fun equals(other: Any?): Boolean = other is VirtualFile && other.javaClass == javaClass && other.path == path
  override fun hashCode(): Int = path.hashCode()
  override fun toString(): String = "file://$path"
}

class LocalFileSystem {
  private val files = ConcurrentHashMap<Path, VirtualFile>()

  fun findFileByNioFile(path: Path): VirtualFile? {
    val normalized = path.toAbsolutePath().normalize()
    if (!Files.exists(normalized)) return null
    return files.getOrPut(normalized) { VirtualFile(normalized) }
  }

  fun findFileByPath(path: String): VirtualFile? = findFileByNioFile(Path.of(path))
  fun refreshAndFindFileByNioFile(path: Path): VirtualFile? = findFileByNioFile(path)
  fun refreshAndFindFileByIoFile(file: java.io.File): VirtualFile? = findFileByNioFile(file.toPath())

  companion object {
    private val instance = LocalFileSystem()
    @JvmStatic fun getInstance(): LocalFileSystem = instance
  }
}

object VfsUtil {
  @JvmStatic fun saveText(file: VirtualFile, text: String) = file.setBinaryContent(text.toByteArray())
}

object VirtualFileUtil {
  @JvmStatic fun readText(file: VirtualFile): String = String(file.contentsToByteArray(), Charsets.UTF_8)
}

object VfsUtilCore {
  @JvmStatic fun isAncestor(ancestor: VirtualFile, file: VirtualFile, strict: Boolean): Boolean =
    file.nioPath.startsWith(ancestor.nioPath) && (!strict || file.nioPath != ancestor.nioPath)

  @JvmStatic fun getRelativePath(file: VirtualFile, ancestor: VirtualFile): String? =
    if (isAncestor(ancestor, file, false)) ancestor.nioPath.relativize(file.nioPath).toString().replace('\\', '/') else null

  @JvmStatic fun iterateChildrenRecursively(root: VirtualFile, filter: ((VirtualFile) -> Boolean)?, iterator: (VirtualFile) -> Boolean): Boolean {
    if (filter != null && !filter(root)) return true
    if (!iterator(root)) return false
    return root.children.all { iterateChildrenRecursively(it, filter, iterator) }
  }
}
