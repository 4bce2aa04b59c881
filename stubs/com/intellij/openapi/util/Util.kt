// Stand-in for the host IDE's utility types (keys, user data, text ranges, trackers), written here from the callers.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Key<T>(private val name: String) {
  override fun toString(): String = name

  fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)
  fun set(holder: UserDataHolder?, value: T?) { holder?.putUserData(this, value) }

  companion object {
    @JvmStatic fun <T> create(name: String): Key<T> = Key(name)
  }
}

open class UserDataHolderBase : UserDataHolder {
  private val data = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) data.remove(key) else data[key] = value
  }
}

/**
 * Unlike the IDE's, a start after the end is not rejected and gives a negative length.
 */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  val length: Int get() = endOffset - startOffset
  val isEmpty: Boolean get() = startOffset == endOffset
  fun contains(offset: Int): Boolean = offset in startOffset until endOffset
  fun contains(range: TextRange): Boolean = range.startOffset >= startOffset && range.endOffset <= endOffset
  fun substring(text: String): String = text.substring(startOffset, endOffset)
  fun shiftRight(delta: Int): TextRange = TextRange(startOffset + delta, endOffset + delta)
  override fun toString(): String = "($startOffset,$endOffset)"

  companion object {
    @JvmStatic fun create(start: Int, end: Int) = TextRange(start, end)
    @JvmStatic fun from(start: Int, length: Int) = TextRange(start, start + length)
  }
}

data class Pair<A, B>(@JvmField val first: A, @JvmField val second: B)

fun interface ModificationTracker {
  fun getModificationCount(): Long
}

open class SimpleModificationTracker : ModificationTracker {
  private val count = AtomicLong()
  override fun getModificationCount(): Long = count.get()
  fun incModificationCount() { count.incrementAndGet() }
}

fun interface Condition<T> {
  fun value(t: T): Boolean
}

fun interface Computable<T> {
  fun compute(): T
}

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
@Retention(AnnotationRetention.SOURCE) annotation class NlsSafe
@Retention(AnnotationRetention.SOURCE) annotation class NlsActions {
  @Retention(AnnotationRetention.SOURCE) annotation class ActionText
  @Retention(AnnotationRetention.SOURCE) annotation class ActionDescription
}
object NlsContexts {
  @Retention(AnnotationRetention.SOURCE) annotation class Tooltip
  @Retention(AnnotationRetention.SOURCE) annotation class HintText
  @Retention(AnnotationRetention.SOURCE) annotation class PopupTitle
  @Retention(AnnotationRetention.SOURCE) annotation class Label
  @Retention(AnnotationRetention.SOURCE) annotation class Checkbox
  @Retention(AnnotationRetention.SOURCE) annotation class DialogTitle
  @Retention(AnnotationRetention.SOURCE) annotation class ConfigurableName
  @Retention(AnnotationRetention.SOURCE) annotation class DialogMessage
  @Retention(AnnotationRetention.SOURCE) annotation class Command
  @Retention(AnnotationRetention.SOURCE) annotation class PopupContent
}
