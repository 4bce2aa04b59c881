// Stand-in for the host IDE's built-in web server: an HTTP server on loopback that hands each request to the
// request handlers plugin.xml registers.
package org.jetbrains.ide

import com.intellij.openapi.extensions.ExtensionPointName
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

abstract class HttpRequestHandler {
  abstract fun isSupported(path: String): Boolean

  /** Handles the request's body; false when the request is not for this handler. */
  abstract fun process(path: String, body: String): Boolean

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<HttpRequestHandler>("com.intellij.httpRequestHandler")
  }
}

class BuiltInServerManager private constructor() {
  /**
   * Binds an ephemeral loopback port, while the IDE's built-in server listens on a port from 63342
   * upward by default.
   */
  private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { exchange ->
      val path = exchange.requestURI.path
      val body = exchange.requestBody.readBytes().decodeToString()
      val handled = runCatching { HttpRequestHandler.EP_NAME.extensionList.any { it.isSupported(path) && it.process(path, body) } }.getOrDefault(false)
      exchange.sendResponseHeaders(if (handled) 200 else 404, -1)
      exchange.close()
    }
    executor = null
    start()
  }

  /** The port the server listens on; -1 when it is not running. */
  val port: Int get() = server.address?.port ?: -1

  companion object {
    private val manager by lazy { BuiltInServerManager() }
    @JvmStatic fun getInstance(): BuiltInServerManager = manager
  }
}
