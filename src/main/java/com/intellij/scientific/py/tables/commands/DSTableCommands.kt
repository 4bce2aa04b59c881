/*
 * Builds Python source strings for table operations. commandTemplate wraps action snippets in a
 * temporary function that evaluates the table expression into initCommandResult, runs the actions,
 * and deletes the function in a finally block. The snippets print '__pydev_val__' markers between
 * separate outputs. The summary snippets also read initCommandResult, which only commandTemplate
 * defines. getSortCommand turns Swing sort keys into a sort_index or sort_values expression.
 */
package com.intellij.scientific.py.tables.commands

import com.intellij.openapi.util.text.StringUtil
import com.intellij.scientific.py.tables.panel.datawrangler.DSSummaryCreationSettings
import com.intellij.scientific.tables.DSTableBundle
import javax.swing.RowSorter
import javax.swing.SortOrder

internal const val PYDEV_COMMAND_PREFIX = "# pydev_util_command\n"
val VALUE_NOT_TO_SHOW = DSTableBundle.message("ds.DataWrangler.summary.new.summary.column.not.shown")

val infoCommands = """
  print(get_type(initCommandResult))
  print('__pydev_val__') 
  print(get_shape(initCommandResult))
  print('__pydev_val__') 
  print(get_head(initCommandResult))
  print('__pydev_val__')
  print(get_column_types(initCommandResult))
""".trimIndent()

val describeCommands = """
  print(get_column_descriptions(initCommandResult))
""".trimIndent()

val visualizationCommands = """
  print(get_value_occurrences_count(initCommandResult))
  print('__pydev_val__')
""".trimIndent()

/**
 * The table expression is escaped and compiled in 'eval' mode, so it must be a single expression.
 * Actions are indented two spaces to form the function body, so snippets must start flush-left, as
 * trimIndent leaves them.
 */
fun commandTemplate(tableVariable: String, actions : String) = """
$PYDEV_COMMAND_PREFIX
def _jb_get_info_command():
  initCommandResult = eval(compile("${StringUtil.escapeStringCharacters(tableVariable)}", '<input>', 'eval'), globals(), None)
${actions.prependIndent("  ")}
try:
  _jb_get_info_command()
finally:
  del _jb_get_info_command
"""

/**
 * If summarize raises for this column, the localized VALUE_NOT_TO_SHOW text is printed instead.
 */
fun commandColumnSummarize(settings: DSSummaryCreationSettings, columnName: String) = """
${settings.codeForSummarizeProperty.get()}
try:
  print(summarize(initCommandResult, "${StringUtil.escapeStringCharacters(columnName)}"))
except:
  print("${StringUtil.escapeStringCharacters(VALUE_NOT_TO_SHOW)}")
""".trimIndent()

fun commandTotalSummarize(settings: DSSummaryCreationSettings) = """
${settings.codeForSummarizeProperty.get()}
try:
  print(summarize_total(initCommandResult))
except:
  print("${StringUtil.escapeStringCharacters(VALUE_NOT_TO_SHOW)}")
""".trimIndent()

fun getSortCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, cols: List<String>?, indexColumnWidth: Int) : String {
  val sortOrder = sortKeys.joinToString(",") {
    if (it.sortOrder == SortOrder.ASCENDING) "True" else "False"
  }

  // Columns below indexColumnWidth are index levels, and if any key hits one, every key is treated
  // as a level. For example, with indexColumnWidth 1, one ascending key on column 0 gives
  // "df.sort_index(ascending=True)". A key on column 3 gives "df.sort_values(by=[df.columns[2]],
  // ascending=[True])".
  return if (sortKeys.any { it.column < indexColumnWidth }) {
    if (sortKeys.size == 1) {
      "${tableVariable}.sort_index(ascending=$sortOrder)"
    }
    else {
      val sortBy = sortKeys.joinToString(",") {
        it.column.toString()
      }
      "${tableVariable}.sort_index(level=[$sortBy], ascending=[$sortOrder])"
    }
  }
  else {
    val sortBy = sortKeys.joinToString(",") {
      "${tableVariable}.columns[${it.column - indexColumnWidth}]"
    }
    // When cols is null the by list is dropped and only ascending is passed.
    if(cols!= null) {
      "${tableVariable}.sort_values(by=[$sortBy], ascending=[$sortOrder])"
    }
    else {
      "${tableVariable}.sort_values(ascending=[$sortOrder])"
    }
  }
}
