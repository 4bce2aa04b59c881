/*
 * Turns each action into a gutter marker on the element's gutter anchor. The click handler is
 * wrapped so each click is logged as a gutter usage before navigating.
 */
@file:JvmName("WebStructureLineMarkerProviderKt")

package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.psi.PsiElement

fun List<WebStructureAction>.buildGutterActions(element: PsiElement): List<WebStructureLineMarkerInfo> =
  map { action: WebStructureAction ->
    val fusLoggerWrapper = GutterIconNavigationHandler<PsiElement> { event, elt ->
      action.logToFUS(WebStructureUsagesCollector.Origin.GUTTER_LINE_MARKER, event!!)
      action.navigationHandler.navigate(event, elt)
    }
    // Title and accessible name are read from the action each time they are requested, not fixed
    // when the marker is built.
    WebStructureLineMarkerInfo(element.getGutterActionsAnchor(), action.icon, { action.title }, { action.accessibleName }, fusLoggerWrapper)
  }
