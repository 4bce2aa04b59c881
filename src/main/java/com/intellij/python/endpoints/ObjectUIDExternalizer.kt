/*
 * Stores an ObjectUID as its variableName alone via writeUTF; read rebuilds it from that single
 * string.
 */
package com.intellij.python.endpoints

import com.intellij.util.io.DataExternalizer
import java.io.DataInput
import java.io.DataOutput

class ObjectUIDExternalizer : DataExternalizer<ObjectUID> {
  override fun save(out: DataOutput, value: ObjectUID) {
    out.writeUTF(value.variableName)
  }

  override fun read(`in`: DataInput): ObjectUID {
    return ObjectUID(`in`.readUTF())
  }
}
