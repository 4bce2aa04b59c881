/*
 * Serializes a whole changeset as an index key: its anchor, then an optional router behind a
 * presence flag, then each mapping collection as a count followed by its entries. read mirrors
 * save field by field, so any change to one side must be matched on the other. Reading fills a
 * fresh ObjectMappingsStorage and wraps it with the anchor and router.
 */
package com.intellij.python.endpoints

import com.intellij.util.io.KeyDescriptor
import java.io.DataInput
import java.io.DataOutput

/**
 * What one file says of one object: the router it defines there, if any, and what it adds to it.
 * The anchor is the offset of the object's name in the file.
 */
data class RouterChangeset(val psiFileAnchor: PsiFileAnchor, val router: Router?, val mappings: ObjectMappings) {
  companion object {
    val KEY_DESCRIPTOR = object : KeyDescriptor<RouterChangeset> {
      private val uidExternalizer = ObjectUIDExternalizer()

      override fun save(out: DataOutput, value: RouterChangeset) {
        PsiFileAnchor.EXTERNALIZER.save(out, value.psiFileAnchor)
        // The flag tells read whether router fields follow. Changesets that only mount or use an
        // object carry no router.
        out.writeBoolean(value.router != null)
        value.router?.let { Router.EXTERNALIZER.save(out, it) }
        out.writeInt(value.mappings.attachments.size)
        for (attachment in value.mappings.attachments) {
          PsiFileAnchor.EXTERNALIZER.save(out, attachment.psiFileAnchor)
          uidExternalizer.save(out, attachment.objectUID)
          out.writeUTF(attachment.path)
        }
        out.writeInt(value.mappings.httpHandlers.size)
        for (handler in value.mappings.httpHandlers) {
          PsiFileAnchor.EXTERNALIZER.save(out, handler.psiFileAnchor)
          out.writeUTF(handler.path)
          // The methods are stored as a count and then each name, so a handler with no methods
          // stores only 0.
          out.writeInt(handler.httpMethods.size)
          handler.httpMethods.forEach(out::writeUTF)
        }
        out.writeInt(value.mappings.namedReferences.size)
        for ((name, anchor) in value.mappings.namedReferences) {
          out.writeUTF(name)
          PsiFileAnchor.EXTERNALIZER.save(out, anchor)
        }
      }

      override fun read(`in`: DataInput): RouterChangeset {
        val anchor = PsiFileAnchor.EXTERNALIZER.read(`in`)
        val router = if (`in`.readBoolean()) Router.EXTERNALIZER.read(`in`) else null
        val mappings = ObjectMappingsBuilder.ObjectMappingsStorage()
        repeat(`in`.readInt()) {
          mappings.attachments += RouterAttachment(PsiFileAnchor.EXTERNALIZER.read(`in`), uidExternalizer.read(`in`), `in`.readUTF())
        }
        repeat(`in`.readInt()) {
          val handlerAnchor = PsiFileAnchor.EXTERNALIZER.read(`in`)
          val path = `in`.readUTF()
          // The method names are read back as a count followed by that many strings, after the
          // anchor and path, matching save.
          mappings.httpHandlers += HttpHandler(handlerAnchor, path, List(`in`.readInt()) { `in`.readUTF() })
        }
        repeat(`in`.readInt()) {
          // Named references come back as a name followed by its anchor, in the order save wrote
          // them.
          mappings.namedReferences[`in`.readUTF()] = PsiFileAnchor.EXTERNALIZER.read(`in`)
        }
        return RouterChangeset(anchor, router, mappings)
      }
    }
  }
}
