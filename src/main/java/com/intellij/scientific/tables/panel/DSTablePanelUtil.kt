/*
 * Small panel helpers: missing info reads as no column names, and a button can be flagged as the
 * default.
 */
package com.intellij.scientific.tables.panel

import com.intellij.scientific.tables.api.DSDataFrameInfo
import javax.swing.JButton

fun getAllColumnNames(dataFrameInfo: DSDataFrameInfo?): List<String> = dataFrameInfo?.columnNames.orEmpty()

fun JButton.defaultStyle() = putClientProperty("JButton.defaultButton", true)
