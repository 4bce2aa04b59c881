// Stand-in for the host IDE's file chooser: a Swing chooser; without a display it answers with the
// folder of the `stub.chooser.selection` system property, or nothing.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.JFileChooser

class FileChooserDescriptor(val chooseFiles: Boolean, val chooseFolders: Boolean)

object FileChooserDescriptorFactory {
  @JvmStatic fun createSingleFolderDescriptor() = FileChooserDescriptor(false, true)
}

class FileChooserDialog(private val descriptor: FileChooserDescriptor, private val parent: Component?) {
  /**
   * The project and toSelect arguments are ignored in this stub, so nothing is preselected, unlike
   * the IDE's chooser, which starts at the given file.
   */
  fun choose(project: Project?, vararg toSelect: VirtualFile?): Array<VirtualFile> {
    val path = if (GraphicsEnvironment.isHeadless()) System.getProperty("stub.chooser.selection")
    else JFileChooser().takeIf {
      it.fileSelectionMode = if (descriptor.chooseFiles) JFileChooser.FILES_AND_DIRECTORIES else JFileChooser.DIRECTORIES_ONLY
      it.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION
    }?.selectedFile?.path
    return listOfNotNull(path?.let { LocalFileSystem.getInstance().findFileByPath(it) }).toTypedArray()
  }
}

class FileChooserFactory {
  fun createFileChooser(descriptor: FileChooserDescriptor, project: Project?, parent: Component?) = FileChooserDialog(descriptor, parent)

  companion object {
    private val instance = FileChooserFactory()
    @JvmStatic fun getInstance(): FileChooserFactory = instance
  }
}
