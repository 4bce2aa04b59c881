/*
 * Builds a row filter statement from a chosen column, a comparison and a typed value. Two combo
 * boxes and a text field are bound to observable properties in one PropertyGraph. The UI condition
 * property drives the operator property, and column, operator and value together feed a derived
 * code string that is pushed into the editor on every change. When the panel is saved, the
 * controls and editor are locked, and isCustomOperation decides whether the editor text or the
 * generated string becomes the code and the card description.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.operations

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.util.operation
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.NlsSafe
import com.intellij.scientific.py.tables.panel.datawrangler.Operations
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.scientific.tables.panel.getAllColumnNames
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import javax.swing.JPanel

internal class FilterOperationPanel(val table: DSTableWithStatistics) : AbstractBaseOperationPanel() {
  override val operationTitle: String = DSTableBundle.message("ds.DataWrangler.operation.filter")

  /**
   * Maps the labels shown in the condition combo box to the operators placed in the generated
   * code. Key order sets the combo box order, so "equals" is the default.
   */
  private val conditionFromUIToPython = mapOf(
    "equals" to "==",
    "less" to "<",
    "greater" to ">"
  )

  private val columnNames = getAllColumnNames(table.viewer?.dataFrameInfo)
  private val conditions = conditionFromUIToPython.keys.toList()

  /**
   * Falls back to an empty string instead of indexing an empty list when the table reports no
   * columns.
   */
  @NlsSafe
  private val defaultColumn = if (!columnNames.isEmpty()) columnNames[0] else ""

  @NlsSafe
  private val defaultCondition = conditions[0]

  private val propertyGraph = PropertyGraph()
  private val selectedColumnName = propertyGraph.property(defaultColumn)
  private val selectedUICondition = propertyGraph.property(defaultCondition)
  /**
   * Seeded with the default condition's operator, "==", so the first generated statement is
   * complete before any dependency fires.
   */
  private val selectedPyCondition = propertyGraph.property(conditionFromUIToPython.getValue(defaultCondition))
  private val selectedValue = propertyGraph.property("")

  override val operation = Operations.FILTER

  /**
   * Assigned only while createPanelWithComboBoxes builds its panel, so disableAllComboBoxes must
   * not run before that.
   */
  private lateinit var comboboxNames: ComboBox<String>
  private lateinit var comboboxCondition: ComboBox<String>
  private lateinit var textField: JBTextField

  init {
    // Picking "less" in the combo box recomputes this property to "<", which then regenerates the
    // final code.
    selectedPyCondition.dependsOn(selectedUICondition, ::getPyConditionBasedOnSelectedCondition)
  }

  // Builds the pandas filter statement from the selected column, condition and value
  override val finalCodeProperty: ObservableProperty<String> = operation(
    listOf(
      selectedColumnName,
      selectedPyCondition,
      selectedValue
    )) { (name, cond, v) ->
    "df = df[df['$name'] $cond $v]"
  }

  /**
   * This block must stay below finalCodeProperty, because initializers run in order. Every
   * regenerated statement replaces the editor text. For example, column "age", "greater" and "30"
   * give "df = df[df['age'] > 30]", with the value inserted unquoted. The editor starts with the first one.
   */
  init {
    updateEditorCode(finalCodeProperty.get())
    finalCodeProperty.afterChange { value ->
      updateEditorCode(value)
    }
  }

  override fun prepareOperationPanelToBeSaved(): JPanel {
    // The editor is locked in both branches, so a saved operation can no longer be edited.
    disableEditor()

    // A custom operation shows only the editor, because its code no longer follows the controls.
    if (isCustomOperation()) {
      return panelWithEditor
    }
    disableAllComboBoxes()
    return panel {
      row {
        cell(panelWithComboBoxes).align(Align.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        cell(panelWithEditor).align(Align.FILL)
      }
    }
  }

  private fun disableEditor() {
    editor.document.isReadOnly = true
  }

  override fun prepareOperationDescriptionForOperationCard(): OperationDescription {
    if (isCustomOperation()) return OperationDescription(DSTableBundle.message("ds.DataWrangler.operation.customOperation"), "")
    // For column "age", "greater" and "30", the card reads "'age' > 30", with the value unquoted
    // as in the code.
    return OperationDescription(operationTitle,"'${selectedColumnName.get()}' ${selectedPyCondition.get()} ${selectedValue.get()}")
  }

  override fun getFinalOperationCode(): String {
    return if (isCustomOperation()) editor.document.text
    else finalCodeProperty.get()
  }

  override fun createPanelWithComboBoxes(): JPanel {
    return panel {
      row {
        label(DSTableBundle.message("ds.DataWrangler.filter.choose.column"))
      }
      row {
        comboBox(columnNames)
          .bindItem(selectedColumnName)
          .component.also {
            // Sets the item explicitly so the combo box starts on the same value as
            // selectedColumnName.
            it.item = defaultColumn
            comboboxNames = it
          }
      }
      row {
        label(DSTableBundle.message("ds.DataWrangler.filter.condition"))
      }
      row {
        comboBox(conditions)
          .bindItem(selectedUICondition)
          .component.also {
            it.item = defaultCondition
            comboboxCondition = it
          }
      }
      row {
        label(DSTableBundle.message("ds.DataWrangler.filter.value"))
      }
      row {
        textField = textField().bindText(selectedValue).component
      }
    }
  }

  override fun disableAllComboBoxes() {
    comboboxNames.isEnabled = false
    comboboxCondition.isEnabled = false
    textField.isEnabled = false
  }

  /**
   * A label missing from the map yields an empty operator rather than an exception.
   */
  private fun getPyConditionBasedOnSelectedCondition(): String {
    return conditionFromUIToPython[selectedUICondition.get()] ?: ""
  }

}
