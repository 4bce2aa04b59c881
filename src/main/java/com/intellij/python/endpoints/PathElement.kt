/*
 * Gives routers, mount records and handlers one shape, so a walk through the graph can ask any
 * node for its source element and the URL segment it adds.
 */
package com.intellij.python.endpoints

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/**
 * A node of the routing graph: a router, a record that mounts a router, or an endpoint handler.
 */
interface PathElement {
  /** The declaration of this element in source. */
  val pointer: SmartPsiElementPointer<PsiElement>?

  /** The place that refers to this element, when it differs from its declaration. */
  val referencePointer: SmartPsiElementPointer<PsiElement>?

  /** The part of the URL path this element adds. */
  val path: String

  fun hasGutterActions(): Boolean

  fun isValidForBackNavigation(): Boolean
}
