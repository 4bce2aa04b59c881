// Stand-in for the host IDE's run targets: here only the local machine, where a bound port is the same port on loopback.
package com.intellij.execution.target

data class HostPort(val host: String, val port: Int)

/** A prepared environment: it tells where each requested local port is reached from the target. */
open class TargetEnvironment(val request: TargetEnvironmentRequest = TargetEnvironmentRequest()) {
  data class LocalPortBinding(val local: Int, val target: Int?)

  /** A local environment keeps paths as they are. */
  open fun getTargetPath(localPath: String): String = localPath

  open fun resolve(binding: LocalPortBinding): HostPort = HostPort(java.net.InetAddress.getLoopbackAddress().hostAddress, binding.target ?: binding.local)
}

open class TargetEnvironmentRequest {
  val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding> = linkedSetOf()

  fun prepareEnvironment(): TargetEnvironment = TargetEnvironment(this)
}
