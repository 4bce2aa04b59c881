// Stand-in for the host IDE's PSI utilities and cached values, written here from the callers.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.UserDataHolder
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>?

  class Result<T>(val value: T, vararg val dependencies: Any) {
    companion object {
      @JvmStatic fun <T> create(value: T, vararg dependencies: Any): Result<T> = Result(value, *dependencies)
      @JvmStatic fun <T> createSingleDependency(value: T, dependency: Any): Result<T> = Result(value, dependency)
    }
  }
}

/** Keeps a computed value in its holder until one of its dependencies changes. */
class CachedValuesManager(private val project: Project?) {
  private class Cached(val value: Any?, val trackers: List<ModificationTracker>, val counts: List<Long>)

  @Suppress("UNCHECKED_CAST")
  fun <T> getCachedValue(holder: UserDataHolder, provider: CachedValueProvider<T>): T {
    val key = keys.getOrPut(provider.javaClass.name) { Key.create("cached.${provider.javaClass.name}") }
    val cached = holder.getUserData(key)
    if (cached != null && cached.trackers.zip(cached.counts).all { (t, c) -> t.getModificationCount() == c }) return cached.value as T
    /**
     * A null Result throws in this stub; the IDE accepts one and caches nothing.
     */
    val result = provider.compute()!!
    val trackers = result.dependencies.map { dependency ->
      when (dependency) {
        is ModificationTracker -> dependency
        is PsiFile -> ModificationTracker { dependency.modificationStamp + if (dependency.isValid) 0 else 1L shl 40 }
        else -> PsiManager.getInstance(project!!).modificationTracker
      }
    }
    holder.putUserData(key, Cached(result.value, trackers, trackers.map { it.getModificationCount() }))
    return result.value
  }

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, Key<Cached>>()
    /**
     * This makes a new manager on every call in this stub; in the IDE it is the project's single
     * service.
     */
    @JvmStatic fun getManager(project: Project): CachedValuesManager = CachedValuesManager(project)

    @JvmStatic fun <T> getCachedValue(element: PsiElement, provider: CachedValueProvider<T>): T =
      CachedValuesManager(element.project).getCachedValue(element, provider)
  }
}

object PsiTreeUtil {
  @JvmStatic fun <T : PsiElement> getParentOfType(element: PsiElement?, cls: Class<T>, strict: Boolean = true): T? {
    var current = if (strict) element?.parent else element
    while (current != null && current !is PsiFile) {
      if (cls.isInstance(current)) return cls.cast(current)
      current = current.parent
    }
    return if (current != null && cls.isInstance(current)) cls.cast(current) else null
  }

  @JvmStatic fun <T : PsiElement> getParentOfType(element: PsiElement?, vararg classes: Class<out T>): T? {
    var current = element?.parent
    while (current != null) {
      @Suppress("UNCHECKED_CAST")
      if (classes.any { it.isInstance(current) }) return current as T
      if (current is PsiFile) return null
      current = current.parent
    }
    return null
  }

  @JvmStatic fun <T : PsiElement> findChildrenOfType(element: PsiElement?, cls: Class<T>): Collection<T> {
    val result = mutableListOf<T>()
    fun walk(e: PsiElement) {
      for (child in e.children) {
        if (cls.isInstance(child)) result += cls.cast(child)
        walk(child)
      }
    }
    element?.let(::walk)
    return result
  }


  @JvmStatic fun <T : PsiElement> getChildrenOfTypeAsList(element: PsiElement?, cls: Class<T>): List<T> =
    element?.children?.filterIsInstance(cls).orEmpty()



  @JvmStatic fun isAncestor(ancestor: PsiElement?, element: PsiElement, strict: Boolean): Boolean {
    var current: PsiElement? = if (strict) element.parent else element
    while (current != null) {
      if (current == ancestor) return true
      if (current is PsiFile) return false
      current = current.parent
    }
    return false
  }

  @JvmStatic fun <T : PsiElement> findElementOfClassAtOffset(file: PsiFile, offset: Int, cls: Class<T>, strictStart: Boolean): T? =
    generateSequence(file.findElementAt(offset)) { it.parent }.takeWhile { it !is PsiFile }
      .firstOrNull { cls.isInstance(it) && (!strictStart || it.textRange.startOffset == offset) }?.let(cls::cast)


}

fun PsiElement.siblings(forward: Boolean = true, withSelf: Boolean = true): Sequence<PsiElement> =
  generateSequence(if (withSelf) this else if (forward) nextSibling else prevSibling) { if (forward) it.nextSibling else it.prevSibling }

fun Sequence<PsiElement>.skipTokens(tokens: com.intellij.psi.tree.TokenSet): Sequence<PsiElement> =
  filterNot { (it as? com.intellij.psi.impl.LeafPsiElement)?.elementType?.let(tokens::contains) == true || it is com.intellij.psi.PsiWhiteSpace }

inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? = PsiTreeUtil.getParentOfType(this, T::class.java, !withSelf)
