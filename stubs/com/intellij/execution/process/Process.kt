// Stand-in for the host IDE's process handling: a handler reads an OS process's output and tells its listeners.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ProcessEvent(val text: String?)

interface ProcessListener {
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}

object ProcessOutputTypes {
  @JvmField val STDOUT = Key.create<Any>("stdout")
  @JvmField val STDERR = Key.create<Any>("stderr")
}

abstract class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)

  fun addProcessListener(listener: ProcessListener) { listeners += listener }
  val isProcessTerminated: Boolean get() = terminated.count == 0L
  fun waitFor(timeoutMillis: Long): Boolean = terminated.await(timeoutMillis, TimeUnit.MILLISECONDS)
  abstract fun startNotify()
  abstract fun destroyProcess()

  fun notifyTextAvailable(text: String, outputType: Key<*>) = listeners.forEach { it.onTextAvailable(ProcessEvent(text), outputType) }

  /**
   * Here this only releases waitFor and isProcessTerminated; the IDE's handler also tells its
   * listeners that the process has terminated.
   */
  protected fun notifyProcessTerminated() = terminated.countDown()
}

/** Reads the process's output and error streams by line on their own threads. */
open class OSProcessHandler(val process: Process, val commandLine: String) : ProcessHandler() {
  override fun startNotify() {
    val readers = listOf(process.inputStream to ProcessOutputTypes.STDOUT, process.errorStream to ProcessOutputTypes.STDERR).map { (stream, type) ->
      Thread { stream.bufferedReader().forEachLine { notifyTextAvailable(it + "\n", type) } }.apply { isDaemon = true; start() }
    }
    Thread { process.waitFor(); readers.forEach(Thread::join); notifyProcessTerminated() }.apply { isDaemon = true; start() }
  }

  override fun destroyProcess() { process.destroy() }
}
