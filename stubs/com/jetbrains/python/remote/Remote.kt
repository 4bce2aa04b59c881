// Stand-in for the host IDE's path mapping of remote Python interpreters, written here from the callers.
package com.jetbrains.python.remote

abstract class PyRemotePathMapper {
  abstract fun convertToRemote(path: String): String
  fun convertToRemote(paths: Collection<String>): MutableCollection<String> = paths.mapTo(ArrayList(), ::convertToRemote)
}
