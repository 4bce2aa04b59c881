/*
 * Builds the base dialog for creating a named summary: a name field, a code editor and a preview
 * of the summary. The editor text and the name are bound two-way to properties in settings, so the
 * dialog's reset and apply copy values between the widgets and those properties. The render button
 * pushes the current editor text into settings straight away and rebuilds the preview from
 * settings. Subclasses supply the rest of the dialog and may override the name check.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.scientific.py.tables.panel.datawrangler.operations.AbstractBaseOperationPanel
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.components.BorderLayoutPanel

abstract class AbstractSummaryDialog(
  val settings: DSSummaryCreationSettings,
  val dataWrangler: DataWranglerMainPanel
) : DialogWrapper(true) {

  /**
   * Preview built from the wrangler's table; it is a var, so a subclass can swap it out.
   */
  protected var componentWithTree = NewSummaryTreePartShowcaseComponent(dataWrangler.table)
  private val editor: Editor = AbstractBaseOperationPanel.createEditor()
  /**
   * Drives the preview's visibility and starts true, so the preview shows when the dialog opens.
   */
  private val isTreeVisibleProperty: ObservableMutableProperty<Boolean> = AtomicProperty(true)

  /**
   * Returns null when the name is acceptable. The empty check runs first, so an empty name always
   * reports as empty rather than as a duplicate.
   */
  protected open fun validateName(summaryName: String): ValidationInfo? {
    return when {
      summaryName.isEmpty() -> ValidationInfo(DSTableBundle.message("ds.DataWrangler.summary.new.summary.name.empty"))
      dataWrangler.summaryNames.contains(summaryName) -> ValidationInfo(
        DSTableBundle.message("ds.DataWrangler.summary.new.summary.name.duplication"))
      else -> null
    }
  }

  // Wraps the editor in a panel that exposes it as data under the editor key
  private fun getEditorPanelWithData(editor: Editor) =
    object : BorderLayoutPanel(), DataProvider {
      init {
        addToCenter(editor.component)
        preferredSize = JBDimension(500, 250)
      }

      // Only the editor key gets an answer; every other id yields null.
      override fun getData(dataId: String): Editor? {
        return if (dataId == PlatformDataKeys.EDITOR.name) editor else null
      }
    }

  override fun createCenterPanel(): DialogPanel {
    return panel {
      row {
        textField()
          .bindText(settings.nameProperty)
          .label(DSTableBundle.message("ds.DataWrangler.summary.new.summary.name.text"), LabelPosition.TOP)
          .align(AlignX.FILL)
          .validationInfo { validateName(it.text) }
      }

      // Empty rows act as small vertical spacers between sections.
      row {}.bottomGap(BottomGap.SMALL)

      row {
        // Reset loads the editor document from the code property, and apply copies the document
        // text back. The setter wraps setText in a write action, since the editor's document can
        // only be changed inside one.
        cell(getEditorPanelWithData(editor))
          .bind({ c -> (c.getData("editor") as Editor).document.text },
                { c, v -> runWriteAction { (c.getData("editor") as Editor).document.setText(v) } },
                MutableProperty({ settings.codeForSummarizeProperty.get() },
                                { settings.codeForSummarizeProperty.set(it) }))
          .label(DSTableBundle.message("ds.DataWrangler.summary.new.summary.code.text"), LabelPosition.TOP)
          .align(AlignX.FILL)

        // Sits beside the editor in the same row and is hidden whenever the visibility property is
        // false.
        cell(componentWithTree)
          .label(DSTableBundle.message("ds.DataWrangler.summary.new.summary.preview.text"), LabelPosition.TOP)
          .visibleIf(isTreeVisibleProperty)
      }

      row {
        comment(DSTableBundle.message("ds.DataWrangler.summary.new.summary.code.description.text"))
      }

      row {}.bottomGap(BottomGap.SMALL)

      row {
        // Hides the preview, stores the editor text without waiting for apply, rebuilds the tree
        // from settings, then shows the preview again.
        button(DSTableBundle.message("ds.DataWrangler.summary.new.summary.render.button.text")) {
          isTreeVisibleProperty.set(false)
          settings.codeForSummarizeProperty.set(editor.document.text)
          componentWithTree.replaceWithOneTreeSummaryAndRepaint(settings)
          isTreeVisibleProperty.set(true)
        }
      }
    }
  }
}
