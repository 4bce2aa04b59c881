/*
 * A disposable view of one table, giving its info and index column count.
 */
package com.intellij.scientific.tables.api

import com.intellij.openapi.Disposable

interface DSTableViewer : Disposable {
  val dataFrameInfo: DSDataFrameInfo
  val indexColumnWidth: Int
}
