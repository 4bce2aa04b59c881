// Stand-in for the host IDE's logger: java.util.logging underneath.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val delegate: java.util.logging.Logger) {
  fun debug(message: String) = delegate.fine(message)
  fun debug(message: String, t: Throwable?) = delegate.log(Level.FINE, message, t)
  fun info(message: String) = delegate.info(message)
  fun info(message: String, t: Throwable?) = delegate.log(Level.INFO, message, t)
  fun warn(message: String) = delegate.warning(message)
  fun warn(message: String, t: Throwable?) = delegate.log(Level.WARNING, message, t)
  fun warn(t: Throwable) = delegate.log(Level.WARNING, t.message, t)
  /**
   * Only logs at SEVERE, unlike the platform, which also reports errors to the IDE's error dialog.
   */
  fun error(message: String) = delegate.severe(message)
  fun error(message: String, t: Throwable?) = delegate.log(Level.SEVERE, message, t)
  fun error(t: Throwable) = delegate.log(Level.SEVERE, t.message, t)

  companion object {
    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger(java.util.logging.Logger.getLogger(cls.name))
    @JvmStatic fun getInstance(category: String): Logger = Logger(java.util.logging.Logger.getLogger(category))
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

open class RuntimeExceptionWithAttachments(message: String?, cause: Throwable? = null, val attachment: String? = null) : RuntimeException(message, cause) {
  constructor(message: String?, attachment: String) : this(message, null, attachment)
}
