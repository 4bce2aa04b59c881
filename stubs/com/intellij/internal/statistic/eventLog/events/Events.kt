// Stand-in for the host IDE's usage statistics: logged events are kept in memory in their group.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class EventField<T>(val name: String)

object EventFields {
  class EnumField<T : Enum<*>>(name: String) : EventField<T>(name)
  @JvmStatic fun <T : Enum<*>> Enum(name: String, cls: Class<T>): EnumField<T> = EnumField(name)
  inline fun <reified T : Enum<*>> Enum(name: String): EnumField<T> = EnumField(name)
}

class EventId1<T>(private val group: EventLogGroup, val eventId: String, val field: EventField<T>) {
  fun log(value: T) {
    group.logged += "$eventId ${field.name}=$value"
  }
}
