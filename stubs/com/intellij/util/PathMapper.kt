// Stand-in for the host IDE's path mapper: maps a path on a remote interpreter's machine to a local one.
package com.intellij.util

fun interface PathMapper {
  fun convertToLocal(remotePath: String): String
}
