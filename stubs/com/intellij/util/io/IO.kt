// Stand-in for the host IDE's externalizers, written here from the callers.
package com.intellij.util.io

import java.io.DataInput
import java.io.DataOutput

interface DataExternalizer<T> {
  fun save(out: DataOutput, value: T)
  fun read(`in`: DataInput): T
}

/**
 * Lacks the platform's hashing and equality methods.
 */
interface KeyDescriptor<T> : DataExternalizer<T> {
}

object VoidDataExternalizer : DataExternalizer<Void?> {
  override fun save(out: DataOutput, value: Void?) {}
  override fun read(`in`: DataInput): Void? = null
}
