/*
 * Takes what a table editor panel is built from: its panel, file, editor, project, format and
 * display flags.
 */
package com.intellij.scientific.tables.editor

import com.intellij.openapi.project.Project
import javax.swing.JPanel

class DSTableEditorPanelInfo(panel: JPanel, file: DSTableVirtualFile?, editor: DSTableFileEditor?, isSeries: Boolean, format: String?,
                             project: Project, loadFullTable: Boolean, isNotebook: Boolean, showStatistics: Boolean, isReadOnly: Boolean)
