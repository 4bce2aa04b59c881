/*
 * Bundles an action's icon, title, accessible name and click handler. logToFUS passes the click's
 * origin and mouse event to the metrics callback given at construction, so each factory chooses
 * which event is counted.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.psi.PsiElement
import java.awt.event.MouseEvent
import javax.swing.Icon

/**
 * One action offered for an element with web contexts, in the gutter and in code vision.
 */
class WebStructureAction(
  val icon: Icon,
  tooltipText: String,
  val accessibleName: String,
  val navigationHandler: GutterIconNavigationHandler<PsiElement>,
  private val collectUsageMetrics: (WebStructureUsagesCollector.Origin, MouseEvent) -> Unit,
) {
  val title: String = tooltipText

  fun logToFUS(origin: WebStructureUsagesCollector.Origin, event: MouseEvent) = collectUsageMetrics(origin, event)
}
