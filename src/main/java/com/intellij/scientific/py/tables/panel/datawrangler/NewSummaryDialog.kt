/*
 * Opens a dialog on fresh settings; after a confirmed OK it adds the summary to the wrangler and
 * writes its settings file.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.DSTableBundle

class NewSummaryDialog(dataWrangler: DataWranglerMainPanel) : AbstractSummaryDialog(DSSummaryCreationSettings(), dataWrangler) {
  init {
    setTitle(DSTableBundle.message("ds.DataWrangler.summary.new.title"))
    init()
  }

  override fun doOKAction() {
    super.doOKAction()
    if (!isOK) return
    dataWrangler.addNewSummary(settings)
    settings.saveSettingsFileInScriptsDir()
  }
}
