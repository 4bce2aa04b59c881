package com.intellij.python.profiler

import java.io.EOFException
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Talks to the profiler in the profiled process. The profiler connects back to [host]:[port] when it starts, and
 * answers each snapshot request with the statistics it has gathered: a line for each function, then a line for
 * each call from one listed function to another, then an end line.
 */
class ProfilerCommunication {
  private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = CONNECT_TIMEOUT_MS }
  val host: String get() = server.inetAddress.hostAddress
  val port: Int get() = server.localPort

  private val socket by lazy { server.accept() }
  private val reader by lazy { socket.getInputStream().bufferedReader() }

  @Synchronized
  fun requestSnapshot(): ProfileStats {
    socket.getOutputStream().run { write("snapshot\n".toByteArray()); flush() }
    val stats = mutableListOf<FunctionStat>()
    while (true) {
      val fields = reader.readLine()?.split('\t') ?: throw EOFException(PythonProfilerBundle.message("python.profiler.backend.stopped"))
      when (fields[0]) {
        // The profiler counts lines from 1.
        "function" -> stats += FunctionStat(fields[1], fields[2].toInt() - 1, fields[3], fields[4].toInt(), fields[5].toDouble(), fields[6].toDouble())
        "call" -> stats[fields[1].toInt()].callees += stats[fields[2].toInt()]
        "end" -> return ProfileStats(stats, null)
      }
    }
  }

  private companion object {
    const val CONNECT_TIMEOUT_MS = 30_000
  }
}
