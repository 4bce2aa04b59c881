/*
 * Represents a route handler as a node of the routing graph, holding its path segment and methods.
 * It offers gutter actions only when its declaration pointer exists, and it never serves back
 * navigation.
 */
package com.intellij.python.endpoints

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/**
 * A route handler: the function that serves a path for its HTTP methods.
 */
class HttpEndpointHandler(
  override val pointer: SmartPsiElementPointer<PsiElement>?,
  override val path: String,
  val httpMethods: List<String>,
) : PathElement {
  override val referencePointer: SmartPsiElementPointer<PsiElement>? get() = null
  override fun hasGutterActions(): Boolean = pointer != null
  override fun isValidForBackNavigation(): Boolean = false
  override fun toString(): String = "HttpEndpointHandler($path $httpMethods)"
}
