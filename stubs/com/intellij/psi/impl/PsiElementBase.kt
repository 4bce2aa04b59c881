// Stand-in for the host IDE's PSI implementation: a tree of elements with absolute offsets in their file's text.
package com.intellij.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.psi.*
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.tree.IElementType
import javax.swing.Icon

abstract class PsiElementBase : UserDataHolderBase(), NavigatablePsiElement {
  @JvmField var parentElement: PsiElement? = null
  @JvmField val childList: MutableList<PsiElement> = mutableListOf()
  @JvmField var startOffset: Int = 0
  @JvmField var endOffset: Int = 0

  fun addChild(child: PsiElementBase) {
    child.parentElement = this
    childList += child
  }

  override fun getProject(): Project = containingFile!!.project
  override fun getLanguage(): Language = containingFile!!.language
  override fun getManager(): PsiManager = PsiManager.getInstance(project)
  override fun getChildren(): Array<PsiElement> = childList.toTypedArray()
  override fun getParent(): PsiElement? = parentElement
  override fun getFirstChild(): PsiElement? = childList.firstOrNull()
  override fun getLastChild(): PsiElement? = childList.lastOrNull()
  override fun getNextSibling(): PsiElement? = (parentElement as? PsiElementBase)?.childList?.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = (parentElement as? PsiElementBase)?.childList?.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getContainingFile(): PsiFile? = generateSequence<PsiElement>(this) { it.parent }.firstOrNull { it is PsiFile } as PsiFile?
  override fun getTextRange(): TextRange = TextRange(startOffset, endOffset)
  override fun getStartOffsetInParent(): Int = startOffset - (parentElement?.textRange?.startOffset ?: 0)
  override fun getTextLength(): Int = endOffset - startOffset
  override fun getTextOffset(): Int = startOffset

  override fun findElementAt(offset: Int): PsiElement? {
    val absolute = offset + startOffset
    var current: PsiElement = this
    while (true) {
      current = current.children.firstOrNull { absolute >= it.textRange.startOffset && absolute < it.textRange.endOffset } ?: break
    }
    return if (current === this && (childList.isNotEmpty() || absolute >= endOffset || absolute < startOffset)) null else current
  }

  override fun findReferenceAt(offset: Int): PsiReference? =
    generateSequence(findElementAt(offset)) { it.parent }.takeWhile { it != this.parent }.firstNotNullOfOrNull { it.reference }

  override fun getText(): String = containingFile!!.viewProvider.contents.substring(startOffset, endOffset)
  override fun textToCharArray(): CharArray = text.toCharArray()
  override fun getNavigationElement(): PsiElement = this
  override fun getOriginalElement(): PsiElement = this
  override fun textMatches(text: CharSequence): Boolean = this.text == text.toString()
  override fun textMatches(element: PsiElement): Boolean = text == element.text
  override fun textContains(c: Char): Boolean = c in text
  override fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)
  override fun acceptChildren(visitor: PsiElementVisitor) = childList.toList().forEach { it.accept(visitor) }
  /**
   * This throws in this stub, and every edit method below calls it, so edits throw too. In the
   * IDE, copy duplicates the element and edits change the tree.
   */
  override fun copy(): PsiElement = throw UnsupportedOperationException("The stand-in's PSI is read-only")
  override fun add(element: PsiElement): PsiElement = copy()
  override fun addBefore(element: PsiElement, anchor: PsiElement?): PsiElement = copy()
  override fun addAfter(element: PsiElement, anchor: PsiElement?): PsiElement = copy()
  @Deprecated("Deprecated in Java") override fun checkAdd(element: PsiElement) {}
  override fun addRange(first: PsiElement?, last: PsiElement?): PsiElement = copy()
  override fun addRangeBefore(first: PsiElement, last: PsiElement, anchor: PsiElement?): PsiElement = copy()
  override fun addRangeAfter(first: PsiElement?, last: PsiElement?, anchor: PsiElement?): PsiElement = copy()
  override fun delete() { copy() }
  @Deprecated("Deprecated in Java") override fun checkDelete() {}
  override fun deleteChildRange(first: PsiElement?, last: PsiElement?) { copy() }
  override fun replace(newElement: PsiElement): PsiElement = copy()
  override fun isValid(): Boolean = containingFile?.let { it === this && manager.isCurrent(it) || it.isValid } ?: false
  override fun isWritable(): Boolean = true
  override fun getReference(): PsiReference? = null
  override fun getReferences(): Array<PsiReference> = listOfNotNull(reference).toTypedArray()
  /**
   * This shares the plain user data map in this stub. In the IDE, copyable data is kept apart and
   * carried over on copy.
   */
  override fun <T> getCopyableUserData(key: Key<T>): T? = getUserData(key)
  override fun <T> putCopyableUserData(key: Key<T>, value: T?) = putUserData(key, value)
  override fun processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement?, place: PsiElement): Boolean = true
  override fun getContext(): PsiElement? = parent
  override fun isPhysical(): Boolean = true
  override fun getResolveScope(): GlobalSearchScope = GlobalSearchScope.allScope(project)
  override fun getUseScope(): SearchScope = LocalSearchScope(containingFile!!)
  override fun getNode(): ASTNode = ASTNode(this)
  override fun isEquivalentTo(another: PsiElement?): Boolean = this == another
  override fun getIcon(flags: Int): Icon? = null
  override fun getName(): String? = null
  override fun getPresentation(): ItemPresentation? = object : ItemPresentation {
    override fun getPresentableText() = name ?: text
    override fun getLocationString() = containingFile?.name
    override fun getIcon(unused: Boolean) = this@PsiElementBase.getIcon(0)
  }

  override fun navigate(requestFocus: Boolean) {
    val file = containingFile?.virtualFile ?: return
    OpenFileDescriptor(project, file, textOffset).navigate(requestFocus)
  }

  override fun canNavigate(): Boolean = containingFile?.virtualFile != null
  override fun canNavigateToSource(): Boolean = canNavigate()
  override fun navigationRequest(): NavigationRequest? = containingFile?.virtualFile?.let { NavigationRequest(it, textOffset) }
  override fun toString(): String = "${javaClass.simpleName}(${textRange})"
}

/** A token of the text: its element type tells what it is. */
open class LeafPsiElement(val elementType: IElementType) : PsiElementBase() {
  override fun toString(): String = "$elementType('$text')"
}

class PsiWhiteSpaceImpl : LeafPsiElement(WHITE_SPACE), PsiWhiteSpace {
  override fun accept(visitor: PsiElementVisitor) = visitor.visitWhiteSpace(this)

  companion object {
    // In this stub the whitespace type belongs to this class alone. In the IDE, whitespace leaves
    // use TokenType.WHITE_SPACE.
    @JvmField val WHITE_SPACE = IElementType("WHITE_SPACE", null)
  }
}

class PsiCommentImpl(type: IElementType) : LeafPsiElement(type), PsiComment {
  override val tokenType: IElementType get() = elementType
  override fun accept(visitor: PsiElementVisitor) = visitor.visitComment(this)
}

/** A file: the root of its tree, whose text is its document's. */
abstract class PsiFileBase(private val provider: FileViewProvider, private val lang: Language) : PsiElementBase(), PsiFile {
  override fun getViewProvider(): FileViewProvider = provider
  override fun getVirtualFile(): com.intellij.openapi.vfs.VirtualFile = provider.virtualFile
  override fun getFileType(): com.intellij.openapi.fileTypes.FileType = provider.fileType
  override fun getProject(): Project = viewProvider.manager.project
  override fun getLanguage(): Language = lang
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiDirectory? = containingDirectory
  override fun getName(): String = virtualFile.name
  override fun isValid(): Boolean = manager.isCurrent(this)
  override fun accept(visitor: PsiElementVisitor) = visitor.visitFile(this)
  override fun navigate(requestFocus: Boolean) = OpenFileDescriptor(project, virtualFile, 0).navigate(requestFocus)
  override fun getIcon(flags: Int): Icon? = fileType.icon
}
