/*
 * Wraps a navigatable PSI element so that a web application and a URL path can travel with it
 * through code that expects plain PSI. The companion's build creates it from a PathElement whose
 * pointer still resolves. Each PSI, text, tree, user-data and navigation call is forwarded
 * unchanged, so the wrapper adds no behaviour beyond the two extra values. Tree traversal, copies
 * and navigation targets come back as the wrapped element's objects, never as wrappers, so the
 * extra values can only be reached through the wrapper instance itself. equals and hashCode are
 * not overridden, so two wrappers of the same element compare unequal with ==.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.microservices.url.UrlPath
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.TextRange
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveState
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.PathElement

import javax.swing.Icon

import org.jetbrains.annotations.Contract
import org.jetbrains.annotations.NonNls

// Delegates everything to the wrapped element, additionally carrying the web application and URL path it belongs to.
class WebStructureNavigatablePsiElement(
  val moduleWebApplication: ModuleWebApplication?,
  val urlPath: UrlPath,
  val psiElement: NavigatablePsiElement,
) : NavigatablePsiElement {

  /**
   * Dispatch happens in the wrapped element, so a visitor is called with that element rather than
   * with this wrapper.
   */
  override fun accept(visitor: PsiElementVisitor) {
    psiElement.accept(visitor)
  }

  override fun acceptChildren(visitor: PsiElementVisitor) {
    psiElement.acceptChildren(visitor)
  }

  /**
   * Structural edits such as this one and the following add, delete and replace calls change the
   * wrapped element's real tree; the wrapper holds no copy of its own.
   */
  override fun add(element: PsiElement): PsiElement? {
    return psiElement.add(element)
  }

  override fun addAfter(element: PsiElement, anchor: PsiElement?): PsiElement? {
    return psiElement.addAfter(element, anchor)
  }

  override fun addBefore(element: PsiElement, anchor: PsiElement?): PsiElement? {
    return psiElement.addBefore(element, anchor)
  }

  override fun addRange(first: PsiElement?, last: PsiElement?): PsiElement? {
    return psiElement.addRange(first, last)
  }

  override fun addRangeAfter(first: PsiElement?, last: PsiElement?, anchor: PsiElement?): PsiElement? {
    return psiElement.addRangeAfter(first, last, anchor)
  }

  override fun addRangeBefore(first: PsiElement, last: PsiElement, anchor: PsiElement?): PsiElement? {
    return psiElement.addRangeBefore(first, last, anchor)
  }

  @Deprecated("Deprecated in Java")
  override fun checkAdd(element: PsiElement) {
    psiElement.checkAdd(element)
  }

  @Deprecated("Deprecated in Java")
  override fun checkDelete() {
    psiElement.checkDelete()
  }

  /**
   * The copy is of the wrapped element only, so the web application and URL path are not carried
   * over.
   */
  override fun copy(): PsiElement? {
    return psiElement.copy()
  }

  override fun delete() {
    psiElement.delete()
  }

  override fun deleteChildRange(first: PsiElement?, last: PsiElement?) {
    psiElement.deleteChildRange(first, last)
  }

  @Contract(pure = true)
  override fun findElementAt(offset: Int): PsiElement? {
    return psiElement.findElementAt(offset)
  }

  @Contract(pure = true)
  override fun findReferenceAt(offset: Int): PsiReference? {
    return psiElement.findReferenceAt(offset)
  }

  @Contract(pure = true)
  override fun getChildren(): Array<PsiElement> {
    return psiElement.children
  }

  @Contract(pure = true)
  override fun getContainingFile(): PsiFile? {
    // Code that finds an editor from this element, as the navigate-back handler does, gets the
    // wrapped element's file.
    return psiElement.containingFile
  }

  @Contract(pure = true)
  override fun getContext(): PsiElement? {
    return psiElement.context
  }

  @Contract(pure = true)
  override fun <T : Any> getCopyableUserData(key: Key<T>): T? {
    return psiElement.getCopyableUserData(key)
  }

  @Contract(pure = true)
  override fun getFirstChild(): PsiElement? {
    return psiElement.firstChild
  }

  override fun getIcon(@Iconable.IconFlags flags: Int): Icon? {
    return psiElement.getIcon(flags)
  }

  @Contract(pure = true)
  override fun getLanguage(): Language {
    return psiElement.language
  }

  @Contract(pure = true)
  override fun getLastChild(): PsiElement? {
    return psiElement.lastChild
  }

  @Contract(pure = true)
  override fun getManager(): PsiManager? {
    return psiElement.manager
  }

  @NlsSafe
  override fun getName(): String? {
    return psiElement.name
  }

  /**
   * Navigation targets resolve to the wrapped element's own navigation element, so anything that
   * follows them loses the extra URL data.
   */
  @Contract(pure = true)
  override fun getNavigationElement(): PsiElement? {
    return psiElement.navigationElement
  }

  @Contract(pure = true)
  override fun getNextSibling(): PsiElement? {
    return psiElement.nextSibling
  }

  @Contract(pure = true)
  override fun getNode(): ASTNode? {
    return psiElement.node
  }

  @Contract(pure = true)
  override fun getOriginalElement(): PsiElement? {
    return psiElement.originalElement
  }

  @Contract(pure = true)
  override fun getParent(): PsiElement? {
    // Walking up the tree leaves the wrapper: the parent is the wrapped element's parent, and that
    // parent's children list the wrapped element, not this object.
    return psiElement.parent
  }

  /**
   * Presentation and icon are the wrapped element's, so nothing in them shows the URL path.
   */
  override fun getPresentation(): ItemPresentation? {
    return psiElement.presentation
  }

  @Contract(pure = true)
  override fun getPrevSibling(): PsiElement? {
    return psiElement.prevSibling
  }

  @Contract(pure = true)
  override fun getProject(): Project {
    return psiElement.project
  }

  @Contract(pure = true)
  override fun getReference(): PsiReference? {
    return psiElement.reference
  }

  @Contract(pure = true)
  override fun getReferences(): Array<PsiReference> {
    return psiElement.references
  }

  @Contract(pure = true)
  override fun getResolveScope(): GlobalSearchScope {
    return psiElement.resolveScope
  }

  @Contract(pure = true)
  override fun getStartOffsetInParent(): Int {
    // Offsets and ranges are those of the wrapped element in its own file, so they stay valid as
    // editor positions there.
    return psiElement.startOffsetInParent
  }

  @Contract(pure = true)
  @NlsSafe
  override fun getText(): String? {
    return psiElement.text
  }

  @Contract(pure = true)
  override fun getTextLength(): Int {
    return psiElement.textLength
  }

  @Contract(pure = true)
  override fun getTextOffset(): Int {
    return psiElement.textOffset
  }

  @Contract(pure = true)
  override fun getTextRange(): TextRange? {
    return psiElement.textRange
  }

  @Contract(pure = true)
  override fun getUseScope(): SearchScope {
    return psiElement.useScope
  }

  /**
   * User data is stored on and read from the wrapped element, so it is shared with that element
   * and with every other wrapper around it.
   */
  override fun <T : Any> getUserData(key: Key<T>): T? {
    return psiElement.getUserData(key)
  }

  /**
   * Equivalence is decided by the wrapped element alone, so a wrapper counts as equivalent to
   * whatever its element does.
   */
  @Contract(pure = true)
  override fun isEquivalentTo(element: PsiElement?): Boolean {
    return psiElement.isEquivalentTo(element)
  }

  @Contract(pure = true)
  override fun isPhysical(): Boolean {
    return psiElement.isPhysical
  }

  @Contract(pure = true)
  override fun isValid(): Boolean {
    return psiElement.isValid
  }

  @Contract(pure = true)
  override fun isWritable(): Boolean {
    return psiElement.isWritable
  }

  override fun processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement?, place: PsiElement): Boolean {
    // Resolution walks the wrapped element's declarations, so references resolve as if the wrapper
    // were not there.
    return psiElement.processDeclarations(processor, state, lastParent, place)
  }

  override fun <T : Any?> putCopyableUserData(key: Key<T>, value: T?) {
    psiElement.putCopyableUserData(key, value)
  }

  override fun <T : Any?> putUserData(key: Key<T>, value: T?) {
    psiElement.putUserData(key, value)
  }

  override fun replace(element: PsiElement): PsiElement? {
    return psiElement.replace(element)
  }

  @Contract(pure = true)
  override fun textContains(c: Char): Boolean {
    return psiElement.textContains(c)
  }

  @Contract(pure = true)
  override fun textMatches(text: @NonNls CharSequence): Boolean {
    return psiElement.textMatches(text)
  }

  @Contract(pure = true)
  override fun textMatches(element: PsiElement): Boolean {
    return psiElement.textMatches(element)
  }

  @Contract(pure = true)
  override fun textToCharArray(): CharArray? {
    return psiElement.textToCharArray()
  }

  override fun canNavigate(): Boolean {
    return psiElement.canNavigate()
  }

  override fun canNavigateToSource(): Boolean {
    return psiElement.canNavigateToSource()
  }

  /**
   * Opening the source goes to the wrapped element's location; canNavigate above decides whether
   * this is possible.
   */
  override fun navigate(requestFocus: Boolean) {
    psiElement.navigate(requestFocus)
  }

  override fun navigationRequest(): NavigationRequest? {
    return psiElement.navigationRequest()
  }

  companion object {
    // Returns null when the path element's pointer is gone or doesn't point to a navigatable element.
    fun build(moduleWebApplication: ModuleWebApplication?, pathElement: PathElement?, urlPath: UrlPath): WebStructureNavigatablePsiElement? {
      // A null pathElement also yields null through the safe calls. A pointer whose element is
      // null stops before the cast, and an element that is not a NavigatablePsiElement fails the
      // as? cast.
      val navigatable = pathElement?.pointer?.element as? NavigatablePsiElement ?: return null
      return WebStructureNavigatablePsiElement(moduleWebApplication, urlPath, navigatable)
    }
  }
}
