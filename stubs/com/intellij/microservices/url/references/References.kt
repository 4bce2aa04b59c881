// Stand-in for the host IDE's URL contexts and URL search elements, written here from the callers.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.PsiElementBase

/** Schemes, authorities, methods and paths a URL may take. */
class UrlPathContext private constructor(val schemes: List<String>, val authorities: Set<String>, val methods: Collection<String>, val paths: List<UrlPath>) {
  fun withAuthorities(authorities: Collection<String>) = UrlPathContext(schemes, authorities.toSet(), methods, paths)
  fun withMethods(methods: Collection<String>) = UrlPathContext(schemes, authorities, methods, paths)
  fun subContexts(paths: List<UrlPath>) = UrlPathContext(schemes, authorities, methods, paths)

  companion object {
    @JvmStatic fun supportingSchemes(schemes: List<String>) = UrlPathContext(schemes, emptySet(), emptyList(), emptyList())
  }
}

/** The element a URL's usages are searched for: it stands for the path, not for source. */
class UrlPathSearchableElement(private val myProject: Project, val urlTargetInfo: UrlTargetInfo) : PsiElementBase() {
  override fun getProject(): Project = myProject
  override fun getContainingFile(): PsiFile? = null
  override fun getName(): String = "/" + urlTargetInfo.path.getPresentation().removePrefix("/")
  override fun getText(): String = name
  override fun isValid(): Boolean = true
  override fun getLanguage() = com.intellij.openapi.fileTypes.PlainTextLanguage
  override fun equals(other: Any?) = other is UrlPathSearchableElement && other.urlTargetInfo.path == urlTargetInfo.path
  override fun hashCode() = urlTargetInfo.path.hashCode()
}

object UrlPathReference {
  /** A path with at least one segment can be searched for; an empty one cannot. */
  @JvmStatic fun createSearchableElement(project: Project, targetInfo: UrlTargetInfo): NavigatablePsiElement? =
    if (targetInfo.path.segments.any { it != UrlPath.PathSegment.Exact("") }) UrlPathSearchableElement(project, targetInfo) else null
}
