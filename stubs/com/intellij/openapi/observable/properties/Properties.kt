// Stand-in for the host IDE's observable properties, written here from the callers.
package com.intellij.openapi.observable.properties

import java.util.concurrent.atomic.AtomicReference

interface ObservableMutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  override fun get(): T = value.get()
  override fun set(value: T) = this.value.set(value)
}
