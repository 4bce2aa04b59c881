// Stand-in for the host IDE's notifications: each one shown is kept in order (and logged), as the balloons would show them.
package com.intellij.notification

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION, WARNING, ERROR }

class Notification(val groupId: String, val content: String, val type: NotificationType) {
  fun notify(project: Project?) {
    shown += this
    Logger.getInstance(Notification::class.java).info("[$groupId] $content")
  }

  companion object {
    @JvmField val shown = CopyOnWriteArrayList<Notification>()
  }
}

class NotificationGroup(val displayId: String) {
  fun createNotification(content: String, type: NotificationType) = Notification(displayId, content, type)
}

class NotificationGroupManager {
  fun getNotificationGroup(id: String) = NotificationGroup(id)

  companion object {
    private val instance = NotificationGroupManager()
    @JvmStatic fun getInstance(): NotificationGroupManager = instance
  }
}
