/*
 * Turns command output into table metadata and cells. The number of index columns is the count of
 * th cells in the first body row. getColsFromDocument drops that many header cells from the names,
 * while parseTableHtmlToData keeps every cell and passes the count on. parseInfo serves both info
 * parsers, which differ only in how they list column types.
 */
package com.intellij.scientific.py.tables.commands

import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

private const val SECTION_SEPARATOR = "__pydev_val__"

/**
 * Reads the result of the info commands: type, shape, the HTML of the head and one column type a line.
 */
fun parseDataFrameInfo(commandResult: String, typeName: String): DSDataFrameInfo =
  parseInfo(commandResult, typeName) { _, types -> types.lines().filter { it.isNotBlank() }.map { it.trim() } }

/**
 * As [parseDataFrameInfo], where the one type printed is the type of every column.
 */
fun parseDataFrameInfoForNumpy(commandResult: String, typeName: String): DSDataFrameInfo =
  parseInfo(commandResult, typeName) { columns, types -> List(columns) { types.trim() } }

/**
 * Section 0, the type, is not read; typeName serves only the error message.
 */
private fun parseInfo(commandResult: String, typeName: String, columnTypes: (Int, String) -> List<String>): DSDataFrameInfo {
  val sections = commandResult.split(SECTION_SEPARATOR)
  // Three markers give four sections; any other count throws with the raw result in the message.
  if (sections.size != 4) throw DSTableDataException("Can't read the info of the $typeName: $commandResult")
  // A shape such as "(3, 2)" gives 3 rows and 2 columns; "(5,)" is one column.
  val shape = Regex("\\d+").findAll(sections[1]).map { it.value.toInt() }.toList()
  val head = Jsoup.parse(sections[2])
  val columnNames = getColsFromDocument(head)
  // With no digits in the shape, rows is 0 and the column count shown defaults to 1.
  val rows = shape.firstOrNull() ?: 0
  // Column types come from the count of parsed names, so for numpy the single type is copied once
  // per column.
  return DSDataFrameInfo(rows, getIndexColumnWidth(head), columnNames, columnTypes(columnNames.size, sections[3]),
                         DSTableBundle.message("ds.table.dimensions.info", rows, shape.getOrElse(1) { 1 }), null, null)
}

/**
 * Takes the row and column counts from the "[rows x columns]" line that pandas prints under a long table.
 */
fun setDataFrameDimensions(tableOutput: String?, dataFrameInfo: DSDataFrameInfo) {
  // Example: "[1000 rows x 3 columns]" sets rows to 1000 and builds dim from 1000 and 3. Null
  // output, or output without such a line, leaves the info unchanged.
  val match = Regex("\\[(\\d+) rows x (\\d+) columns]").find(tableOutput ?: return) ?: return
  dataFrameInfo.rows = match.groupValues[1].toInt()
  dataFrameInfo.dim = DSTableBundle.message("ds.table.dimensions.info", dataFrameInfo.rows, match.groupValues[2].toInt())
}

/**
 * The names of the data columns: the first header row without the cells over the index columns.
 */
fun getColsFromDocument(document: Document): List<String> {
  // Only the first header row is read; further header rows, as pandas writes them for multi-level
  // columns, are ignored.
  val header = document.select("table thead tr").firstOrNull()?.children() ?: return emptyList()
  // Example: header cells "", "a" and "b" over rows with one th each give the names "a" and "b".
  return header.drop(getIndexColumnWidth(document)).map { it.text() }
}

/** The index cells of a row are its header cells, as pandas writes them. */
private fun getIndexColumnWidth(document: Document): Int =
  document.select("table tbody tr").firstOrNull()?.children()?.count { it.tagName() == "th" } ?: 0

/**
 * Reads the cells of the first HTML table, column by column, with the header row's names.
 */
fun parseTableHtmlToData(dataId: DataId, html: String): DSTableData {
  val document = Jsoup.parse(html)
  val rows = document.select("table tbody tr").map { row -> row.children().map { it.text() } }
  // Unlike getColsFromDocument, these names keep the header cells over the index columns.
  val names = document.select("table thead tr").firstOrNull()?.children()?.map { it.text() }.orEmpty()
  val width = rows.maxOfOrNull { it.size } ?: 0
  // Short rows are padded with empty strings: rows ["1", "2"] and ["3"] give columns ["1", "3"]
  // and ["2", ""]. A table with no cells at all gives null.
  val cols = if (width == 0) null else List(width) { column -> rows.map { it.getOrElse(column) { "" } } }
  return DSTableData(dataId, names, cols, getIndexColumnWidth(document))
}
