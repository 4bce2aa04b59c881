/*
 * Shows a table file in an editor tab. The table's grid fills a border-layout panel, and focus
 * goes to its result view. Disposing the editor disposes the table, together with its grid and
 * viewer.
 */
package com.intellij.scientific.tables.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.scientific.py.tables.api.GridHeaderAdapter
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Shows the table of a [DSTableVirtualFile], with the grid's header toolbars.
 */
class DSTableFileEditor(project: Project, private val file: DSTableVirtualFile) : UserDataHolderBase(), FileEditor {
  private val panel = JPanel(BorderLayout())
  val table: DSTableWithStatistics

  init {
    // Added before the grid, so the listener receives the grid's componentAdded event.
    panel.addContainerListener(GridHeaderAdapter(null, null) {})
    // Throws DSTableDataException when no provider supports the file's type, so no editor is
    // created.
    table = DSTableWithStatistics.create(project, file.expression, file.type, file.commandExecutor, "")
    panel.add(table.grid, BorderLayout.CENTER)
  }

  override fun getComponent(): JComponent = panel
  override fun getPreferredFocusedComponent(): JComponent = table.grid.getResultView()
  override fun getName(): String = file.name
  override fun getFile(): VirtualFile = file
  override fun dispose() = Disposer.dispose(table)
}
