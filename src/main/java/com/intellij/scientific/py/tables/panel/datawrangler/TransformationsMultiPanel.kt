/*
 * Stacks two cards: the list of applied steps first and the new-step form last. The add action
 * flips to the last card, and saving a step flips back to the first. Each saved step adds code to
 * the storage, rebuilds the summaries, reloads the grid and gets a numbered card. Deleting a card
 * reverts the storage and removes that card and every later one.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.database.datagrid.GridRequestSource
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.scientific.py.tables.panel.datawrangler.operations.OperationDescription
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import java.awt.BorderLayout
import java.awt.CardLayout
import javax.swing.BoxLayout
import javax.swing.JPanel

/**
 * The applied steps, each an [OperationCard], or the form of a new step.
 */
class TransformationsMultiPanel(private val table: DSTableWithStatistics) : JPanel(CardLayout()) {
  /**
   * The table must have a command executor, or the !! throws here; initialStep runs once, at
   * construction, with the table.
   */
  private val storage = DWTransformationsStorage(table.getDSTableCommandExecutor()!!).apply { initialStep(table) }
  private val steps = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  private val newStepPanel = NewStepPanel(this, table)

  init {
    val newStep = object : AnAction(DSTableBundle.message("ds.DataWrangler.newStepPanel.title"), null, AllIcons.General.Add) {
      override fun actionPerformed(e: AnActionEvent) = (layout as CardLayout).last(this@TransformationsMultiPanel)
    }
    add(JPanel(BorderLayout()).apply {
      add(DataWranglerMainPanel.createSummaryTransformationsTopPanel(DSTableBundle.message("ds.DataWrangler.transformations.title"),
                                                                     "DataWranglerTransformations", DefaultActionGroup(newStep), 10), BorderLayout.NORTH)
      add(DataWranglerMainPanel.createScrollPane(JPanel(BorderLayout()).apply { add(steps, BorderLayout.NORTH) }))
    })
    add(newStepPanel)
  }

  fun navigateToAllStepsCard() = (layout as CardLayout).first(this)

  fun saveNewTransformationStep(code: String, operationPanel: JPanel, description: OperationDescription) {
    // Storage is updated before summaries and grid reload, so both see the new step.
    storage.addNewStep(code, table)
    table.grid.getUserData(DATA_WRANGLER_GRID_KEY)?.remakeSummariesAndRepaint()
    table.loader.loadAfterTransformations(GridRequestSource(this))
    // Cards are numbered from 1: with two steps shown, the new card gets 3.
    val card = OperationCard(steps.componentCount + 1, description)
    // The step's form starts hidden under its card; each click on the card toggles it.
    operationPanel.isVisible = false
    card.onCardClicked { operationPanel.isVisible = !operationPanel.isVisible }
    card.onDeleteCardClicked { step ->
      storage.revert(step - 1, table, GridRequestSource(this))
      table.grid.getUserData(DATA_WRANGLER_GRID_KEY)?.remakeSummariesAndRepaint()
      // Removes index step - 1 while the count is at least step: with five cards, deleting card 3
      // removes index 2 three times, leaving cards 1 and 2.
      while (steps.componentCount >= step) steps.remove(step - 1)
      newStepPanel.updateNewStepPanelAfterTransformation(table)
      revalidate()
    }
    steps.add(JPanel(BorderLayout()).apply { add(card, BorderLayout.NORTH); add(operationPanel) })
    newStepPanel.updateNewStepPanelAfterTransformation(table)
    navigateToAllStepsCard()
  }
}
