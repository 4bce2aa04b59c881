// Stand-in for the host IDE's application: Swing's event queue, a thread pool and in-memory settings.
package com.intellij.openapi.application

import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.util.Computable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

class Application {
  private val services = ServiceContainer(null)
  private val pool = Executors.newCachedThreadPool { r -> Thread(r, "pooled").apply { isDaemon = true } }

  fun <T> getService(cls: Class<T>): T = services.getService(cls)
  fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
  /**
   * The modality state is ignored, unlike the platform, which waits for that state before running.
   */
  fun invokeLater(runnable: Runnable, state: ModalityState) = SwingUtilities.invokeLater(runnable)
  fun invokeLater(runnable: Runnable, expired: com.intellij.openapi.util.Condition<*>) =
    SwingUtilities.invokeLater { @Suppress("UNCHECKED_CAST") if (!(expired as com.intellij.openapi.util.Condition<Any?>).value(null)) runnable.run() }
  fun invokeAndWait(runnable: Runnable) = if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeAndWait(runnable)
  fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)
  /**
   * Runs on the calling thread with no lock, unlike the platform's read lock; the write forms
   * below likewise take no write lock and do not require the Swing thread.
   */
  fun <T> runReadAction(computable: Computable<T>): T = computable.compute()
  fun runReadAction(runnable: Runnable) = runnable.run()
  fun <T> runWriteAction(computable: Computable<T>): T = computable.compute()
  fun runWriteAction(runnable: Runnable) = runnable.run()
}

object ApplicationManager {
  private val application = Application()
  @JvmStatic fun getApplication(): Application = application
}

class ModalityState private constructor() {
  companion object {
    @JvmStatic fun any() = ModalityState()
    @JvmStatic fun stateForComponent(component: java.awt.Component) = ModalityState()
  }
}

/** The IDE's folders; the configuration is the system property `idea.config.path`, else a folder in the user's home. */
object PathManager {
  @JvmStatic fun getConfigDir(): java.nio.file.Path =
    java.nio.file.Path.of(System.getProperty("idea.config.path") ?: (System.getProperty("user.home") + "/.config/python-pro-plugin"))
}

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}

object ReadAction {
  @JvmStatic fun <T, E : Throwable> compute(computable: ThrowableComputable<T, E>): T = computable.compute()
}

fun <T> runReadAction(action: () -> T): T = action()
fun <T> runWriteAction(action: () -> T): T = action()
fun <T> invokeAndWaitIfNeeded(action: () -> T): T {
  if (SwingUtilities.isEventDispatchThread()) return action()
  var result: Result<T>? = null
  SwingUtilities.invokeAndWait { result = runCatching(action) }
  return result!!.getOrThrow()
}
