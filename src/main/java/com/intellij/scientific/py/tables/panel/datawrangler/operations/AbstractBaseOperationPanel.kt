/*
 * Builds the shared layout for a data-wrangler step panel: a subclass-supplied row of combo boxes,
 * then Apply and Cancel buttons, then a code editor with Python highlighting. The editor exists
 * from construction, is rewritten through updateEditorCode and is released in dispose, so dispose
 * must run once the panel is dropped. Subclasses supply the operation, its title, the combo-box
 * panel and finalCodeProperty, and isCustomOperation compares the editor text against that
 * property.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.operations

import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.panel.datawrangler.Operations
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.panel.defaultStyle
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.python.PythonFileType
import javax.swing.JButton
import javax.swing.JPanel

internal abstract class AbstractBaseOperationPanel : BaseOperationPanel, Disposable {

  protected abstract val operationTitle: String
  protected abstract val operation: Operations

  private val applyButton: JButton = JButton(DSTableBundle.message("ds.DataWrangler.newStepPanel.apply.button"))
  private val cancelButton: JButton = JButton(DSTableBundle.message("ds.DataWrangler.newStepPanel.cancel.button"))

  /**
   * Assigned only inside createComponent, so reading it before that call throws
   * UninitializedPropertyAccessException.
   */
  protected lateinit var panelWithComboBoxes: JPanel
  private lateinit var panelWithApplyCancelButtons: JPanel
  protected lateinit var panelWithEditor: JPanel

  init {
    applyButton.defaultStyle()
  }

  companion object {

    fun createEditor(text: CharSequence = ""): Editor =
      createAndSetupEditorWithPythonHighlighting(createDocument(text))

    private fun createDocument(text: CharSequence): Document =
      EditorFactory.getInstance().createDocument(text)


    private fun createAndSetupEditorWithPythonHighlighting(document: Document): Editor {
      // The project comes from the current data context and may be null, which is passed through
      // unchanged to the editor and the highlighter.
      val project: Project? = CommonDataKeys.PROJECT.getData(DataManager.getInstance().dataContext)
      val editor = EditorFactory.getInstance().createEditor(document, project)
      editor.contentComponent.isFocusable = true
      with(editor.settings) {
        isVirtualSpace = false
        isLineMarkerAreaShown = false
        isIndentGuidesShown = false
        isLineNumbersShown = true
        isFoldingOutlineShown = false
        isCaretRowShown = true
        isUseSoftWraps = true
      }
      val highlighter = EditorHighlighterFactory.getInstance().createEditorHighlighter(project, PythonFileType.INSTANCE)
      (editor as EditorEx).highlighter = highlighter
      return editor
    }
  }

  abstract val finalCodeProperty: ObservableProperty<String>

  protected abstract fun createPanelWithComboBoxes(): JPanel
  protected abstract fun disableAllComboBoxes()

  /**
   * Created once at construction, so each panel owns a single editor reused across code updates,
   * and released when the panel is disposed.
   */
  protected var editor: Editor = createEditor()

  override fun dispose() = EditorFactory.getInstance().releaseEditor(editor)


  /**
   * Each call rebuilds all three panels and reassigns the lateinit fields, but the same editor
   * component is reused, so a second call moves it into the new layout.
   */
  override fun createComponent(): JPanel {
    return panel{
      row {
        panelWithComboBoxes = createPanelWithComboBoxes()
        cell(panelWithComboBoxes).align(Align.FILL)
      }.bottomGap(BottomGap.SMALL)
      row{
        panelWithApplyCancelButtons = createPanelWithApplyCancelButtons()
        cell(panelWithApplyCancelButtons).align(Align.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        panelWithEditor = createPanelWithEditor()
        cell(panelWithEditor).align(Align.FILL)
      }
    }
  }

  /**
   * Every call adds another listener, so handlers registered twice both run on a single click.
   */
  override fun onCancelButton(action: () -> Unit) {
    cancelButton.addActionListener { action() }
  }

  override fun onApplyButton(action: () -> Unit) {
    applyButton.addActionListener { action() }
  }


  /**
   * The document change runs inside a write action, which must be on the event dispatch thread,
   * and inside a named command so it becomes one undoable step.
   */
  protected fun updateEditorCode(value: String) {
    val updateCommandName = "UpdateEditorInDataWrangler"
    runWriteAction {
      val project: Project? = CommonDataKeys.PROJECT.getData(DataManager.getInstance().dataContext)
      CommandProcessor.getInstance().executeCommand(project, { editor.document.setText(value) }, updateCommandName, null)
    }
  }

  private fun createPanelWithEditor(): JPanel {
    // Clearing the border lets the editor sit flush inside the surrounding panel.
    editor.component.border = null
    return panel {
      row { cell(editor.component).align(Align.FILL) }
    }
  }

  private fun createPanelWithApplyCancelButtons(): JPanel {
    return panel {
      row {
        cell(applyButton)
        cell(cancelButton)
      }
    }
  }

  /**
   * True once the editor text differs from the generated code: property "df.dropna()" and editor
   * "df.dropna(axis=1)" gives true, while identical text gives false.
   */
  protected fun isCustomOperation(): Boolean {
    return editor.document.text != finalCodeProperty.get()
  }
}
