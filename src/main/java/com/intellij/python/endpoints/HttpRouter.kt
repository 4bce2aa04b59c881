/*
 * Describes a router node whose path is its prefix path and which offers neither gutter actions
 * nor back navigation.
 */
package com.intellij.python.endpoints

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/**
 * A router: its handlers and the routers it mounts. A root router is a web application.
 */
class HttpRouter(
  override val pointer: SmartPsiElementPointer<PsiElement>?,
  val title: String,
  val prefixPath: String,
  val root: Boolean,
  val defaultMountPath: String,
) : PathElement {
  /**
   * Both lists start empty and are filled after every router exists, so routers can mount one
   * another in any order.
   */
  val routingTable: MutableList<RoutingTableRecord> = mutableListOf()
  val endpointHandlers: MutableList<HttpEndpointHandler> = mutableListOf()

  override val referencePointer: SmartPsiElementPointer<PsiElement>? get() = null
  override val path: String get() = prefixPath
  override fun hasGutterActions(): Boolean = false
  override fun isValidForBackNavigation(): Boolean = false
  override fun toString(): String = "HttpRouter($title)"
}
