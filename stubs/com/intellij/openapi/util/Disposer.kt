// Stand-in for the host IDE's disposer: disposing a parent disposes the children registered under it.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.Collections
import java.util.WeakHashMap

object Disposer {
  private val children = Collections.synchronizedMap(WeakHashMap<Disposable, MutableList<Disposable>>())
  private val disposed = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Disposable, Boolean>()))

  @JvmStatic fun register(parent: Disposable, child: Disposable) {
    // No check for an already disposed parent, which the IDE rejects.
    children.getOrPut(parent) { mutableListOf() } += child
  }

  @JvmStatic fun dispose(disposable: Disposable) {
    if (!disposed.add(disposable)) return
    children.remove(disposable)?.reversed()?.forEach(::dispose)
    disposable.dispose()
  }

  @JvmStatic fun isDisposed(disposable: Disposable): Boolean = disposable in disposed
  @JvmStatic fun newDisposable(): Disposable = Disposable {}
  @JvmStatic fun newDisposable(parent: Disposable): Disposable = newDisposable().also { register(parent, it) }
}
