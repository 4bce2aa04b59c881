// Stand-in for the host IDE's array utilities, written here from the callers.
package com.intellij.util

object ArrayUtilRt {
  @JvmStatic fun toStringArray(collection: Collection<String>): Array<String> = collection.toTypedArray()
}
