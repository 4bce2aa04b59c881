/*
 * Groups router attachments, HTTP handlers and named references per ObjectUID, each in its own
 * storage made on first add; build hands back the grouped map.
 */
package com.intellij.python.endpoints

open class ObjectMappingsBuilder {
  /**
   * withDefault plus getOrPut means getValue creates and stores a storage once per key, and later
   * adds reuse it.
   */
  private val data = with(mutableMapOf<ObjectUID, ObjectMappingsStorage>()) { withDefault { key -> getOrPut(key) { ObjectMappingsStorage() } } }

  fun addAttachment(objectUID: ObjectUID, routerAttachment: RouterAttachment) {
    data.getValue(objectUID).attachments.add(routerAttachment)
  }

  fun addHttpHandler(objectUID: ObjectUID, httpHandler: HttpHandler) {
    data.getValue(objectUID).httpHandlers.add(httpHandler)
  }

  fun addNamedReference(objectUID: ObjectUID, name: String, reference: PsiFileAnchor) {
    // A repeated name replaces the earlier reference.
    data.getValue(objectUID).namedReferences[name] = reference
  }

  data class ObjectMappingsStorage(
    override val attachments: MutableList<RouterAttachment> = mutableListOf(),
    override val httpHandlers: MutableList<HttpHandler> = mutableListOf(),
    override val namedReferences: MutableMap<String, PsiFileAnchor> = mutableMapOf()
  ) : ObjectMappings

  fun build(): Map<ObjectUID, ObjectMappings> {
    return data
  }
}
