// Stand-in for the host IDE's process handling: a handler reads an OS process's output and tells its listeners.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ProcessEvent(val processHandler: ProcessHandler, val text: String? = null, val exitCode: Int = 0)

interface ProcessListener {
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
  fun processTerminated(event: ProcessEvent) {}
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

  fun notifyTextAvailable(text: String, outputType: Key<*>) = listeners.forEach { it.onTextAvailable(ProcessEvent(this, text), outputType) }

  protected fun notifyProcessTerminated(exitCode: Int) {
    terminated.countDown()
    listeners.forEach { it.processTerminated(ProcessEvent(this, exitCode = exitCode)) }
  }
}

/** Reads the process's output and error streams by line on their own threads. */
open class OSProcessHandler(val process: Process, val commandLine: String) : ProcessHandler() {
  override fun startNotify() {
    val readers = listOf(process.inputStream to ProcessOutputTypes.STDOUT, process.errorStream to ProcessOutputTypes.STDERR).map { (stream, type) ->
      Thread { stream.bufferedReader().forEachLine { notifyTextAvailable(it + "\n", type) } }.apply { isDaemon = true; start() }
    }
    Thread { process.waitFor(); readers.forEach(Thread::join); notifyProcessTerminated(process.exitValue()) }.apply { isDaemon = true; start() }
  }

  override fun destroyProcess() { process.destroy() }
}
