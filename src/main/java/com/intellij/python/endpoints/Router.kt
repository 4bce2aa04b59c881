/*
 * Keeps a router definition in the index. The externalizer writes the title, prefix path, root
 * flag and default mount path in that order and reads them back in the same order, so save and
 * read must change together.
 */
package com.intellij.python.endpoints

import com.intellij.util.io.DataExternalizer
import java.io.DataInput
import java.io.DataOutput

/**
 * What a router definition declares, as the index keeps it.
 */
data class Router(val title: String, val prefixPath: String, val root: Boolean, val defaultMountPath: String) {
  companion object {
    val EXTERNALIZER = object : DataExternalizer<Router> {
      override fun save(out: DataOutput, value: Router) {
        out.writeUTF(value.title)
        out.writeUTF(value.prefixPath)
        out.writeBoolean(value.root)
        out.writeUTF(value.defaultMountPath)
      }

      override fun read(`in`: DataInput): Router = Router(`in`.readUTF(), `in`.readUTF(), `in`.readBoolean(), `in`.readUTF())
    }
  }
}
