// Stand-in for the host IDE's collection helpers, written here from the callers.
package com.intellij.util.containers

fun <T> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}

class JBIterable<E> private constructor(private val items: List<E>) : Iterable<E> by items {
  fun append(more: Iterable<E>): JBIterable<E> = JBIterable(items + more)
  fun toArray(array: Array<E>): Array<E> = java.util.ArrayList(items).toArray(array)

  companion object {
    @JvmStatic fun <E> of(vararg items: E): JBIterable<E> = JBIterable(items.toList())
  }
}
