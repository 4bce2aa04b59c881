/*
 * Turns web-structure actions into platform actions for a code vision popup. Also declares a key
 * that caches, per PSI element, the URL paths and methods of each module web application.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import java.awt.event.MouseEvent

internal val PREVIEW_PYTHON_WEB_STRUCTURE_CODE_VISION_KEY: Key<MutableMap<PsiElement, MutableMap<ModuleWebApplication, UrlPathsMethods>>> =
  Key.create("preview.python.web.structure.code.vision.key")

internal fun List<WebStructureAction>.buildCodeVisionActions(element: PsiElement, originalEvent: MouseEvent): List<AnAction> =
  map { action: WebStructureAction ->
    object : AnAction(action.title, action.accessibleName, action.icon) {
      override fun actionPerformed(e: AnActionEvent) {
        // Each action logs with the CODE_VISION origin before navigating. Navigation uses the
        // mouse event that opened the popup, not the action's own event.
        action.logToFUS(WebStructureUsagesCollector.Origin.CODE_VISION, originalEvent)
        action.navigationHandler.navigate(originalEvent, element)
      }
    }
  }
