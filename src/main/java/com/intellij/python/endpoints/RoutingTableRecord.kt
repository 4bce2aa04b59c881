/*
 * Records one mount of a router at a path. Gutter actions and back navigation both require the
 * pointer to the registering element.
 */
package com.intellij.python.endpoints

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/**
 * Mounts the next router at a path, where the pointer's element registers it.
 */
class RoutingTableRecord(
  override val pointer: SmartPsiElementPointer<PsiElement>?,
  override val path: String,
  val nextRouter: HttpRouter,
) : PathElement {
  override val referencePointer: SmartPsiElementPointer<PsiElement>? get() = null
  override fun hasGutterActions(): Boolean = pointer != null
  override fun isValidForBackNavigation(): Boolean = pointer != null
  override fun toString(): String = "RoutingTableRecord($path -> ${nextRouter.title})"
}
