// Stand-in for the host IDE's Python debugger: a frame accessor over one persistent python3 process
// (the `stub.python` system property, default /usr/bin/python3) that runs the code sent to it and returns what it prints.
package com.jetbrains.python.debugger

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.pydev.tables.PyDevCommandParameters
import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class PyDebuggerException(message: String?) : Exception(message)

interface PyFrameListener {
  fun frameChanged()
  fun sessionStopped(communication: PyFrameAccessor?) {}
}

interface PyFrameAccessor {
  val project: Project?
  fun evaluate(expression: String, execute: Boolean, doTrunc: Boolean): PyDebugValue
  fun addFrameListener(listener: PyFrameListener)
  /** A SLICE command without parameters runs [command] as code; any other runs the table command on the value of [command]. */
  fun execTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String?
}

/** The debugger's side is `pydev/stub_frame_accessor.py`; the table helpers lie beside it under `pydev/_pydevd_bundle/tables`. */
class PythonProcessFrameAccessor(override val project: Project?) : PyFrameAccessor {
  private val mapper = ObjectMapper()
  private val listeners = CopyOnWriteArrayList<PyFrameListener>()
  private val process: Process = run {
    val server = File(javaClass.classLoader.getResource("pydev/stub_frame_accessor.py")!!.toURI())
    ProcessBuilder(System.getProperty("stub.python", "/usr/bin/python3"), "-u", server.path, server.parent)
      .redirectError(ProcessBuilder.Redirect.INHERIT).start()
  }
  private val input = process.outputStream.bufferedWriter()
  private val output = process.inputStream.bufferedReader()

  @Synchronized
  private fun request(vararg fields: Pair<String, Any?>): Map<*, *> {
    input.write(mapper.writeValueAsString(mapOf(*fields)) + "\n")
    input.flush()
    val reply = mapper.readValue(output.readLine() ?: throw PyDebuggerException("The Python process has ended"), Map::class.java)
    (reply["error"] as? String)?.let { throw PyDebuggerException(it) }
    return reply
  }

  /**
   * doTrunc is not passed on, so no truncation is ever asked for here; in the IDE's debugger a
   * true doTrunc lets the debugger shorten long value texts.
   */
  override fun evaluate(expression: String, execute: Boolean, doTrunc: Boolean): PyDebugValue {
    val reply = request("mode" to if (execute) "exec" else "eval", "code" to expression)
    return PyDebugValue(expression, reply["type"] as String?, reply["qualifier"] as String?, reply["value"] as String?, reply["shape"] as String?, this)
  }

  override fun addFrameListener(listener: PyFrameListener) { listeners += listener }

  override fun execTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String? {
    if (commandType == TableCommandType.SLICE && tableCommandParameters == null) return request("mode" to "exec", "code" to command)["output"] as String?
    val slice = tableCommandParameters as? PyDevCommandParameters
    return request("mode" to "table", "code" to command, "type" to commandType.name, "start" to slice?.start, "end" to slice?.end,
                   "format" to slice?.format)["output"] as String?
  }

  /** The debugger stepped to another frame. */
  fun fireFrameChanged() = listeners.forEach { it.frameChanged() }

  /** Ends the session and its process. */
  fun stop() {
    process.destroy()
    listeners.forEach { it.sessionStopped(this) }
  }
}

/** The cells of a value, as text, with their number format. */
class ArrayChunk(val data: Array<Array<String>>, val format: String?)
