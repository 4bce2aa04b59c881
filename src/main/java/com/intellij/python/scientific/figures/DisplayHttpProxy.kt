package com.intellij.python.scientific.figures

import com.intellij.execution.target.HostPort

/** The host and port under which a run reaches the IDE's built-in server. */
val HostPort.hostPortIdentity: String get() = "$host:$port"

val HostPort.hostPortToPort: String get() = port.toString()

/** The display server's URL, as a run on the target reaches the built-in server listening on [localPort]. */
fun displayHttpProxy(localPort: Int): DisplayHttpProxy = DisplayHttpProxy()

class DisplayHttpProxy {
  fun get(hostPortIdentity: String): String = "http://$hostPortIdentity"
}
