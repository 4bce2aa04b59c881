/*
 * Serves a single profiler connection on a loopback socket and turns each snapshot reply into a
 * ProfileStats. The server socket is bound when the object is created. The first requestSnapshot
 * accepts the connection and blocks until the profiler connects or the timeout passes. Each
 * request sends one command line and reads tab-separated lines up to the end line. From those
 * lines it builds the function statistics and a separate call tree.
 */
package com.intellij.python.profiler

import java.io.EOFException
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Talks to the profiler in the profiled process. The profiler connects back to [host]:[port] when it starts, and
 * answers each snapshot request with the statistics it has gathered: a line for each function, then a line for
 * each call from one listed function to another with that pair's calls and times, then an end line.
 */
class ProfilerCommunication {
  /**
   * Port 0 picks any free port, and the backlog of 1 queues a single connection; accept throws a
   * SocketTimeoutException after CONNECT_TIMEOUT_MS.
   */
  private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = CONNECT_TIMEOUT_MS }
  val host: String get() = server.inetAddress.hostAddress
  val port: Int get() = server.localPort

  private val socket by lazy { server.accept() }
  private val reader by lazy { socket.getInputStream().bufferedReader() }

  /**
   * Requests are serialized, so concurrent snapshots cannot interleave their commands and replies
   * on the one socket.
   */
  @Synchronized
  fun requestSnapshot(): ProfileStats {
    socket.getOutputStream().run { write("snapshot\n".toByteArray()); flush() }
    val stats = mutableListOf<FunctionStat>()
    val calls = mutableListOf<List<String>>()
    while (true) {
      // A closed stream ends the reply with an EOFException.
      val fields = reader.readLine()?.split('\t') ?: throw EOFException(PythonProfilerBundle.message("python.profiler.backend.stopped"))
      // Lines of other kinds are skipped; a call line holds caller index, callee index, call
      // count, own time and total time, and the indices count function lines in the order they
      // arrived.
      when (fields[0]) {
        // The profiler counts lines from 1.
        "function" -> stats += FunctionStat(fields[1], fields[2].toInt() - 1, fields[3], fields[4].toInt(), fields[5].toDouble(), fields[6].toDouble())
        "call" -> { stats[fields[1].toInt()].callees += stats[fields[2].toInt()]; calls += fields }
        "end" -> return ProfileStats(stats, callTree(stats, calls))
      }
    }
  }

  /**
   * The root's children are the functions no recorded caller calls; below each node, the functions it called with that
   * pair's calls and times, down to a function that repeats on its path.
   */
  private fun callTree(stats: List<FunctionStat>, calls: List<List<String>>): FunctionStat {
    // path lists the function indices from the root down to node, so a function already on the
    // path is added but not expanded; when f calls itself, f appears once under f and stops there.
    fun grow(node: FunctionStat, path: List<Int>) {
      if (path.last() in path.dropLast(1)) return
      for (call in calls.filter { it[1].toInt() == path.last() }) {
        val callee = stats[call[2].toInt()]
        val child = FunctionStat(callee.file, callee.line, callee.name, call[3].toInt(), call[4].toDouble(), call[5].toDouble())
        node.callees += child
        grow(child, path + call[2].toInt())
      }
    }
    // A root is a function that is never the callee of any call line.
    val roots = stats.indices.filter { i -> calls.none { it[2].toInt() == i } }
    // The root's total is the sum of its roots' totals, so roots of 1.5 s and 0.5 s give 2.0 s.
    val root = FunctionStat("", 0, PythonProfilerBundle.message("python.profiler.tree.root"), 1, 0.0, roots.sumOf { stats[it].totalTime })
    // Each root is copied, so the tree's callee lists never touch the callees of the function
    // statistics.
    for (i in roots) stats[i].run { FunctionStat(file, line, name, callCount, ownTime, totalTime) }.also { root.callees += it; grow(it, listOf(i)) }
    return root
  }

  private companion object {
    const val CONNECT_TIMEOUT_MS = 30_000
  }
}
