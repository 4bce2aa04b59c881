/*
 * Presents one endpoint with its full URL path as a URL target. Its schemes are always the HTTP
 * ones and its methods are the handler's methods as a set. Navigation and documentation go through
 * smart pointers, so both give null once their elements are gone.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.Icon

/**
 * An endpoint of a web application with its full path.
 */
class RenderedEndpoint(
  override val path: UrlPath,
  val httpMethods: List<String>,
  val endpointIcon: Icon,
  val navigationPointer: SmartPsiElementPointer<PsiElement>?,
  val documentationPointer: SmartPsiElementPointer<PsiElement>?,
  override val authorities: List<Authority.Exact>,
) : UrlTargetInfo {
  override val schemes: List<String> get() = UrlConstants.HTTP_SCHEMES
  override val methods: Set<String> get() = httpMethods.toSet()
  override val icon: Icon get() = endpointIcon
  override val documentationPsiElement: PsiElement? get() = documentationPointer?.element
  override fun resolveToPsiElement(): PsiElement? = navigationPointer?.element

  /** The line of the handler in its file. */
  val line: Int get() = navigationPointer?.element?.let { it.containingFile.fileDocument.getLineNumber(it.textOffset) } ?: -1

  /**
   * Joins the methods with a bar, so GET and POST give "GET|POST" and an empty list gives "".
   */
  val method: String get() = httpMethods.joinToString("|")
}
