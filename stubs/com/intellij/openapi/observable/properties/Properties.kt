// Stand-in for the host IDE's observable properties, written here from the callers.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

interface ObservableProperty<T> {
  fun get(): T
  fun afterChange(listener: (T) -> Unit)
}

interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)
}

open class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()
  override fun get(): T = value.get()
  override fun set(value: T) {
    if (this.value.getAndSet(value) != value) listeners.forEach { it(value) }
  }
  override fun afterChange(listener: (T) -> Unit) { listeners += listener }
}

class GraphProperty<T>(initial: T) : AtomicProperty<T>(initial) {
  /** The value is recomputed whenever the parent changes. */
  fun dependsOn(parent: ObservableProperty<*>, update: () -> T) = parent.afterChange { set(update()) }
}

class PropertyGraph {
  fun <T> property(initial: T): GraphProperty<T> = GraphProperty(initial)
}
