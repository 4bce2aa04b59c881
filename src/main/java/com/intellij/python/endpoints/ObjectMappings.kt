/*
 * Read-only mappings of one object; RouterChangeset serializes the three collections in this
 * order.
 */
package com.intellij.python.endpoints

/**
 * What a file adds to an object: routers attached to it, handlers and the anchors of the names it uses.
 */
interface ObjectMappings {
  val attachments: List<RouterAttachment>
  val httpHandlers: List<HttpHandler>
  val namedReferences: Map<String, PsiFileAnchor>
}
