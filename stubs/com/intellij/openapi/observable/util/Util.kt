// Stand-in for the host IDE's observable property operations, written here from the callers.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableProperty

/** A property computed from the values of [properties], recomputed when any of them changes. */
fun <T, R> operation(properties: List<ObservableProperty<T>>, transform: (List<T>) -> R): ObservableProperty<R> {
  val result = AtomicProperty(transform(properties.map { it.get() }))
  properties.forEach { it.afterChange { result.set(transform(properties.map { p -> p.get() })) } }
  return result
}
