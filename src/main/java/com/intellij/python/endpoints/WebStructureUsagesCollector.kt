/*
 * Records clicks on web structure actions in the statistics event log group python.web.structure,
 * with one event per action kind. Each event carries whether the click came from a gutter line
 * marker or from code vision. Every log function has the shape of WebStructureAction's metrics
 * callback, so it can be passed as one.
 */
package com.intellij.python.endpoints

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import java.awt.event.MouseEvent

/**
 * Counts the use of each web structure action, by where it was clicked.
 */
object WebStructureUsagesCollector : CounterUsagesCollector() {
  /**
   * The constants are sent as event data, so renaming one changes what is logged.
   */
  enum class Origin { GUTTER_LINE_MARKER, CODE_VISION }

  private val GROUP = EventLogGroup("python.web.structure", 1)
  private val ORIGIN = EventFields.Enum<Origin>("origin")
  private val COPY_TO_CLIPBOARD = GROUP.registerEvent("copy.to.clipboard", ORIGIN)
  private val FIND_USAGES = GROUP.registerEvent("find.usages", ORIGIN)
  private val NAVIGATE_BACK = GROUP.registerEvent("navigate.back", ORIGIN)
  private val GO_TO_HTTP_CLIENT = GROUP.registerEvent("go.to.http.client", ORIGIN)
  private val SHOW_ALL_ENDPOINTS = GROUP.registerEvent("show.all.endpoints", ORIGIN)

  override fun getGroup(): EventLogGroup = GROUP

  fun logCopyToClipboard(origin: Origin, event: MouseEvent) = COPY_TO_CLIPBOARD.log(origin)
  fun logFindUsages(origin: Origin, event: MouseEvent) = FIND_USAGES.log(origin)
  fun logNavigateBack(origin: Origin, event: MouseEvent) = NAVIGATE_BACK.log(origin)
  fun logGoToHttpClient(origin: Origin, event: MouseEvent) = GO_TO_HTTP_CLIENT.log(origin)
  fun logShowAllEndpoints(origin: Origin, event: MouseEvent) = SHOW_ALL_ENDPOINTS.log(origin)
}
