// Stand-in for the host IDE's PSI interfaces and services, written here from the callers.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.tree.IElementType
import java.util.concurrent.ConcurrentHashMap


interface PsiNamedElement : PsiElement {
  fun getName(): String?
}

interface PsiNameIdentifierOwner : PsiNamedElement {
  val nameIdentifier: PsiElement?
}

interface PsiComment : PsiElement {
  val tokenType: IElementType
}

interface PsiWhiteSpace : PsiElement

class PsiDirectory(val virtualFile: VirtualFile, private val project: Project) : PsiElementBase() {
  override fun getName(): String = virtualFile.name
  val parentDirectory: PsiDirectory? get() = virtualFile.parent?.let { PsiDirectory(it, project) }
  override fun getParent(): PsiDirectory? = parentDirectory
  override fun isValid(): Boolean = virtualFile.isValid
  val files: Array<PsiFile> get() = virtualFile.children.mapNotNull { PsiManager.getInstance(project).findFile(it) }.toTypedArray()
  fun findFile(name: String): PsiFile? = virtualFile.findChild(name)?.let { PsiManager.getInstance(project).findFile(it) }
  override fun getProject(): Project = project
  override fun equals(other: Any?) = other is PsiDirectory && other.virtualFile == virtualFile
  override fun hashCode() = virtualFile.hashCode()
}

interface PsiReference {
  val element: PsiElement
  val rangeInElement: TextRange
  fun resolve(): PsiElement?
}

interface PsiPolyVariantReference : PsiReference {
  fun multiResolve(incompleteCode: Boolean): Array<ResolveResult>
}

interface ResolveResult {
  val element: PsiElement?
}

open class PsiElementResolveResult(override val element: PsiElement) : ResolveResult

open class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}
  open fun visitFile(file: PsiFile) = visitElement(file)
  open fun visitComment(comment: PsiComment) = visitElement(comment)
  open fun visitWhiteSpace(space: PsiWhiteSpace) = visitElement(space)

  companion object {
    @JvmField val EMPTY_VISITOR = PsiElementVisitor()
  }
}


class ResolveState private constructor() {
  companion object {
    @JvmStatic fun initial() = ResolveState()
  }
}

/** Knows the file and range of its element, and finds the element again after the file is reparsed. */
class SmartPsiElementPointerImpl<E : PsiElement>(element: E) : SmartPsiElementPointer<E> {
  private var cached: E = element
  private val file: VirtualFile? = element.containingFile?.virtualFile
  private val myProject: Project = element.project
  override fun getVirtualFile(): VirtualFile? = file
  override fun getProject(): Project = myProject
  /**
   * Kept as at creation: unlike the IDE's pointers it does not follow edits, so after text is
   * inserted or removed before the element, getElement may return null or another element of the
   * same class at the old offsets.
   */
  private val range = element.textRange
  private val elementClass = element.javaClass

  override fun getElement(): E? {
      if (cached.isValid) return cached
      val file = file?.let { PsiManager.getInstance(myProject).findFile(it) } ?: return null
      @Suppress("UNCHECKED_CAST")
      val found = generateSequence(file.findElementAt(range.startOffset)) { it.parent }
        .firstOrNull { it.javaClass == elementClass && it.textRange == range } as E? ?: return null
      cached = found
      return found
  }

  override fun equals(other: Any?) = other is SmartPsiElementPointerImpl<*> && other.file == file && other.range == range && other.elementClass == elementClass
  override fun hashCode() = range.hashCode() * 31 + elementClass.hashCode()
}

class SmartPointerManager {

  companion object {
    @JvmStatic fun getInstance(project: Project) = SmartPointerManager()
    @JvmStatic fun <E : PsiElement> createPointer(element: E): SmartPsiElementPointer<E> = SmartPsiElementPointerImpl(element)
  }
}

interface PsiModificationTracker : ModificationTracker {
  fun forLanguage(language: Language): ModificationTracker
}

class FileViewProvider(val manager: PsiManager, val virtualFile: VirtualFile) {
  val document: Document get() = FileDocumentManager.getInstance().getDocument(virtualFile)!!
  val fileType: FileType get() = FileTypeManager.getInstance().getFileTypeByFile(virtualFile)
  val contents: CharSequence get() = document.text
  val baseLanguage: Language get() = fileType.language
}

/** Parses each file once a version of its document; a change reparses it and counts a modification for its language. */
class PsiManager(val project: Project) {
  private val files = ConcurrentHashMap<VirtualFile, PsiFile>()
  private val all = SimpleModificationTracker()
  private val byLanguage = ConcurrentHashMap<String, SimpleModificationTracker>()

  val modificationTracker: PsiModificationTracker = object : PsiModificationTracker {
    override fun getModificationCount() = all.getModificationCount()
    override fun forLanguage(language: Language): ModificationTracker = byLanguage.getOrPut(language.id) { SimpleModificationTracker() }
  }

  fun findFile(file: VirtualFile): PsiFile? {
    if (file.isDirectory || !file.isValid) return null
    files[file]?.let { return it }
    val viewProvider = FileViewProvider(this, file)
    // A language without a parser definition gives null here, where the IDE still gives a
    // plain-text or binary file.
    val psi = LanguageParserDefinitions.forLanguage(viewProvider.baseLanguage)?.createFile(viewProvider) ?: return null
    val document = viewProvider.document
    if (document.getUserData(LISTENING) == null) {
      document.putUserData(LISTENING, true)
      document.addDocumentListener(object : com.intellij.openapi.editor.event.DocumentListener {
        // Every document change drops the parsed file, so the next findFile parses a new instance;
        // the IDE reparses after a commit and keeps the same file object.
        override fun documentChanged(event: com.intellij.openapi.editor.event.DocumentEvent) = dropFile(file)
      })
    }
    return files.putIfAbsent(file, psi) ?: psi
  }

  fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isDirectory) PsiDirectory(file, project) else null

  fun isCurrent(file: PsiFile): Boolean = file.virtualFile?.let { files[it] } === file

  /** Drops the parsed file (its elements become invalid) and counts a change of its language. */
  fun dropFile(file: VirtualFile) {
    val old = files.remove(file) ?: return
    all.incModificationCount()
    (modificationTracker.forLanguage(old.language) as SimpleModificationTracker).incModificationCount()
  }


  companion object {
    private val LISTENING = Key.create<Boolean>("psi.manager.listening")
    @JvmStatic fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}

interface ParserDefinition {
  fun createFile(viewProvider: FileViewProvider): PsiFile
}

/** Parser definitions by language: the stand-in's own Python parser, and those plugin.xml registers. */
object LanguageParserDefinitions {
  private val builtIn = ConcurrentHashMap<String, ParserDefinition>()

  fun register(language: Language, definition: ParserDefinition) { builtIn[language.id] = definition }

  fun forLanguage(language: Language): ParserDefinition? {
    com.jetbrains.python.PythonLanguage.INSTANCE // registers the Python parser
    return com.intellij.openapi.extensions.ExtensionPointName<ParserDefinition>("com.intellij.lang.parserDefinition").elements
      .firstOrNull { it.attributes["language"] == language.id }
      ?.let { com.intellij.openapi.extensions.PluginXml.instantiate(it) as ParserDefinition }
      ?: builtIn[language.id]
  }
}
