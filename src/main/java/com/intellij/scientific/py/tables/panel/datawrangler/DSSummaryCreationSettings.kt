/*
 * Holds the editable name and Python code of a summary script in observable properties and writes
 * that code to the summary scripts directory. The save reads both values at call time.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonFileType

class DSSummaryCreationSettings {
  val nameProperty: ObservableMutableProperty<String> = AtomicProperty("MissingValueExample")
  /**
   * The default code counts missing values per column and returns None when there are none;
   * summarize_total adds the non-None counts.
   */
  val codeForSummarizeProperty: ObservableMutableProperty<String> = AtomicProperty(
    """def summarize(df, column_name):
    missing_count = sum(df[column_name].isna())
    return missing_count if missing_count > 0 else None

def summarize_total(df):
    return sum(summarize(df, name) for name in df.columns if summarize(df, name) is not None)"""
  )

  fun saveSettingsFileInScriptsDir() {
    val pathToDir = SummaryScripts.getSummaryScriptDirectory() ?: return
    val app = ApplicationManager.getApplication()
    // Creating and writing VFS files needs a write action.
    app.runWriteAction(Computable<VirtualFile?> {
      // A refresh lets the VFS find a directory made outside it; if it is still missing, nothing
      // is saved.
      val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(pathToDir) ?: return@Computable null
      // The default name gives "MissingValueExample.py"; a script already there is overwritten.
      val fileName = "${nameProperty.get()}.${PythonFileType.INSTANCE.defaultExtension}"
      val newFile = virtualFile.findChild(fileName) ?: virtualFile.createChildData(this, fileName)
      VfsUtil.saveText(newFile, codeForSummarizeProperty.get())
      return@Computable newFile
    })
  }

}
