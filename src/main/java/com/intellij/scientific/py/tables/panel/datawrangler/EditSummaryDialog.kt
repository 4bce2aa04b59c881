/*
 * Edits a summary by replacing it. After an OK that passes validation, the old summary and its
 * Python script are removed, and the edited settings are added as a new summary and saved.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.DSTableBundle
import java.nio.file.Files

class EditSummaryDialog(private val summaryName: String, settings: DSSummaryCreationSettings, dataWrangler: DataWranglerMainPanel) :
  AbstractSummaryDialog(settings, dataWrangler) {
  init {
    setTitle(DSTableBundle.message("ds.DataWrangler.summary.edit.title"))
    init()
  }

  /**
   * Keeping the summary's own name passes at once; any other name goes through the usual check.
   */
  override fun validateName(summaryName: String) = if (summaryName == this.summaryName) null else super.validateName(summaryName)

  override fun doOKAction() {
    super.doOKAction()
    if (!isOK) return
    dataWrangler.deleteSummary(summaryName)
    SummaryScripts.getSummaryScriptDirectory()?.let { Files.deleteIfExists(it.resolve("$summaryName.py")) }
    dataWrangler.addNewSummary(settings)
    settings.saveSettingsFileInScriptsDir()
  }
}
