// Stand-in for the host IDE's chart settings, written here from the callers.
package com.intellij.bigdatatools.visualization.charts.settings

class SeriesSettingsPanel {
  enum class Mode { WITH_COLUMNS_LIST, WITHOUT_COLUMNS_LIST }
}
