// Stand-in for the host IDE's disposable interface, written here from the callers.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
