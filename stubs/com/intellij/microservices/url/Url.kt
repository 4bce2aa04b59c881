// Stand-in for the host IDE's URL model (paths, authorities, URL targets), written here from the callers.
package com.intellij.microservices.url

import com.intellij.psi.PsiElement
import com.intellij.util.PlaceholderIcon
import javax.swing.Icon

class UrlPath(val segments: List<PathSegment>) {
  sealed class PathSegment {
    data class Exact(val value: String) : PathSegment()
    data class Variable(val variableName: String) : PathSegment()
  }

  /** Segments joined by slashes, path variables in braces. */
  fun getPresentation(): String = segments.joinToString("/") {
    when (it) {
      is PathSegment.Exact -> it.value
      is PathSegment.Variable -> "{${it.variableName}}"
    }
  }

  override fun equals(other: Any?) = other is UrlPath && other.segments == segments
  override fun hashCode() = segments.hashCode()
  override fun toString() = getPresentation()

  companion object {
    /** Splits a path on slashes; `{name}` becomes a variable segment. */
    @JvmStatic fun fromExactString(path: String): UrlPath = UrlPath(path.split('/').map {
      if (it.startsWith("{") && it.endsWith("}")) PathSegment.Variable(it.substring(1, it.length - 1)) else PathSegment.Exact(it)
    })
  }
}

/** How a framework writes path templates; turns one into a UrlPath. */
fun interface UrlPathSpecification {
  fun parsePath(path: String): UrlPath
}

sealed class Authority {
  data class Exact(val text: String) : Authority()
}

interface UrlQueryParameter {
  val name: String
}

interface UrlTargetInfo {
  val schemes: List<String>
  val authorities: List<Authority>
  val path: UrlPath
  val methods: Set<String> get() = emptySet()
  val contentTypes: Set<String> get() = emptySet()
  val queryParameters: Iterable<UrlQueryParameter> get() = emptyList()
  val icon: Icon get() = PlaceholderIcon("url")
  val isDeprecated: Boolean get() = false
  val source: String get() = ""
  val documentationPsiElement: PsiElement? get() = resolveToPsiElement()
  fun resolveToPsiElement(): PsiElement?
}

object UrlConstants {
  @JvmField val HTTP_METHODS: List<String> = listOf("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS", "TRACE", "CONNECT")
  @JvmField val HTTP_SCHEMES: List<String> = listOf("http://", "https://")
}
