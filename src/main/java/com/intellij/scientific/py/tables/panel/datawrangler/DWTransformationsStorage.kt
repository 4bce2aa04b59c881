/*
 * Keeps a numbered history of dataframe transformation steps by running Python commands through
 * the executor and pairing each step with a table viewer. initialStep binds df to the viewer's
 * current table and saves it as step 0. addNewStep runs code on df, copies df into
 * __dw_df_to_save_N and builds a new viewer. revert rebinds df to a saved copy, deletes later
 * copies and reattaches the saved viewer. Step numbers come from the map size, so initialStep must
 * run first.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.database.datagrid.GridRequestSource
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.panel.statistics.PyStatisticsTableHeader
import com.intellij.scientific.tables.DSTableViewerImpl
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.editor.DSTableEditorPanelInfo
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import kotlinx.coroutines.launch
import java.util.HashMap
import javax.swing.JPanel

internal class DWTransformationsStorage(val executor: DSTableCommandExecutor) {
    private var initialStepNumber = 0
    private val myStorage: HashMap<Int, OneTransformationStepData> = hashMapOf()

    /**
     * Resolved once at construction from the global data context; the non-null assertion throws if
     * no project is found there.
     */
    private val project: Project = DataManager.getInstance().dataContext.getData(CommonDataKeys.PROJECT)!!
    private val panelInfo = DSTableEditorPanelInfo(JPanel(), null, null, false, null,
                                           project, true, false, true, false)



    /**
     * Must run before addNewStep, which asserts that the viewer of step size-1 exists.
     */
    fun initialStep(table: DSTableWithStatistics) {
        val viewer = table.loader.viewer!! as DSTableViewerImpl
        val initialStepData = OneTransformationStepData(viewer, viewer.currentExpression)
        val tableVariableName = initialStepData.internalTableVariableName

        // df is the name transformation commands work on; the separate step-0 name lets revert
        // rebind df later.
        executeMainCommand("df = $tableVariableName")
        val toSaveExpression = "__dw_df_to_save_${initialStepNumber} = $tableVariableName"
        executeMainCommand(toSaveExpression)

        myStorage[initialStepNumber] = initialStepData
    }

    private fun executeMainCommand(command: String) {
        executor.executeCommand(command)
    }

    private fun saveInPython(newStepNumber: Int): String {
        val internalVariableName = "__dw_df_to_save_${newStepNumber}"
        val toSaveNewDFCommand = "$internalVariableName = df"
        executeMainCommand(toSaveNewDFCommand)
        return internalVariableName
    }

    fun addNewStep(transformationCode: String, table: DSTableWithStatistics) {
        val prevStatHeaderMode = table.statisticsHeader?.statisticsPanelMode ?: StatisticsPanelMode.OFF
        // With steps 0..k stored, size is k+1, so after only initialStep the new step is 1 and it
        // reads step 0's viewer.
        val newStepNumber = myStorage.size
        val previousStepNumber = newStepNumber - 1
        val expressionNew = "df"
        val previousStepViewer = myStorage[previousStepNumber]?.viewer!!

        // The code must leave its result in df, because both the saved copy and the new viewer
        // read df.
        executeMainCommand(transformationCode)

        val newStepInternalName = saveInPython(newStepNumber)
        val newViewer = getDataForNewTable(previousStepViewer, expressionNew, table, prevStatHeaderMode)
        myStorage[newStepNumber] = OneTransformationStepData(newViewer, newStepInternalName)
    }

    private fun getDataForNewTable(previousStepViewer: DSTableViewerImpl, expressionNew: String, table: DSTableWithStatistics, prevStatHeaderMode: StatisticsPanelMode): DSTableViewerImpl {
        // Table info is obtained by evaluating df in Python through the previous viewer's data
        // provider.
        val newDataFrameInfo = previousStepViewer.tableDataProvider.getTableInfo(executor, expressionNew, "")
        val newViewer = DSTableViewerImpl(
            previousStepViewer.dataId, previousStepViewer.dataManager,
            expressionNew, previousStepViewer.tableDataProvider,
            executor, newDataFrameInfo, panelInfo, true
        )

        table.loader.viewer = newViewer
        newDataFrameInfo.dataStatistics?.request()

        table.statisticsHeader?.statisticsPanelMode = StatisticsPanelMode.OFF

        // Once statistics arrive, headers are rebuilt for the new viewer and the mode captured
        // before the step is restored; a header that is not a PyStatisticsTableHeader makes this
        // coroutine throw.
        table.scope.launch {
            newDataFrameInfo.dataStatistics?.await()
            val header = table.getDsStatisticsHeaders() ?: throw IllegalStateException("Updating Statistics Header has failed")
            header.updateHeaders(newViewer)
            table.statisticsHeader?.statisticsPanelMode = prevStatHeaderMode
        }
        return newViewer
    }

    fun revert(stepNumberToRestore: Int, table: DSTableWithStatistics, source: GridRequestSource) {
        // An unknown step number throws an Error instead of being ignored.
        if (!myStorage.containsKey(stepNumberToRestore)) throw Error("Wrong argument")
        val command = "df = ${myStorage[stepNumberToRestore]?.internalTableVariableName}"
        executeMainCommand(command)
        // drop the saved dataframes of all later steps
        for (curStep in (stepNumberToRestore + 1 until myStorage.size)) {
            if (myStorage.containsKey(curStep)) {
                val internalVariableName = myStorage[curStep]?.internalTableVariableName
                executeMainCommand("del $internalVariableName")
                // Removing later keys keeps numbering contiguous; reverting to 1 out of 0..3 drops
                // 2 and 3, so the next step is 2 and reuses that Python name.
                myStorage.remove(curStep)
            }
        }
        val stepToRestoreData = myStorage[stepNumberToRestore] ?: return
        table.loader.viewer = stepToRestoreData.viewer

        // Unlike addNewStep, headers are rebuilt at once from the stored viewer; if the header is
        // missing or of another type, FAILED is printed and the mode is still restored.
        val prevStatHeaderMode = table.statisticsHeader?.statisticsPanelMode ?: StatisticsPanelMode.OFF
        table.statisticsHeader?.statisticsPanelMode = StatisticsPanelMode.OFF
        table.getDsStatisticsHeaders()?.updateHeaders(stepToRestoreData.viewer) ?: println("FAILED")
        table.statisticsHeader?.statisticsPanelMode = prevStatHeaderMode

        // Reloads the grid after the viewer swap, tagged with the caller's request source.
        table.loader.loadAfterTransformations(source)
    }

    private fun DSTableWithStatistics.getDsStatisticsHeaders() : PyStatisticsTableHeader? = (this.statisticsHeader as? PyStatisticsTableHeader)

}
