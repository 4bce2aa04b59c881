// Stand-in for the host IDE's Python PSI utilities: cached values per parameter, and class properties.
package com.jetbrains.python.psi

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import java.util.function.Consumer
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.jetbrains.python.toolbox.Maybe

/** A property of a class: `@property` methods and `name = property(fget, ...)` attributes; the getter may be absent. */
class Property(val name: String, val getter: Maybe<PyFunction>)

object PyUtil {
  /** Runs the task with a progress indicator; here it runs at once, in the calling thread. */
  @JvmStatic fun runWithProgress(project: Project?, title: String, modal: Boolean, canBeCancelled: Boolean, task: Consumer<ProgressIndicator>) =
    task.accept(ProgressIndicator())

  /** A value of [f] for [param], kept on [element] until the PSI changes; one cache a calling function. */
  @JvmStatic fun <T, P> getParameterizedCachedValue(element: PsiElement, param: P, f: (P) -> T): T {
    val cache = CachedValuesManager.getCachedValue(element, CachedValueProvider {
      CachedValueProvider.Result.create(HashMap<Pair<Class<*>, P>, Any?>(), element.manager.modificationTracker)
    })
    val key = f.javaClass to param
    @Suppress("UNCHECKED_CAST")
    return synchronized(cache) { if (key in cache) cache[key] as T else f(param).also { cache[key] = it } }
  }

  @JvmStatic fun <T, P> getNullableParameterizedCachedValue(element: PsiElement, param: P, f: (P) -> T?): T? =
    getParameterizedCachedValue(element, param, f)

  @JvmStatic fun getProperties(cls: PyClass): Map<String, Property> {
    val result = LinkedHashMap<String, Property>()
    cls.methods.filter { it.isProperty }.forEach { result[it.name!!] = Property(it.name!!, Maybe(it)) }
    for (target in cls.classAttributes) {
      val call = target.findAssignedValue() as? PyCallExpression ?: continue
      if (!call.isCalleeText("property")) continue
      val getter = call.getArgument(0, "fget", PyReferenceExpression::class.java)?.reference?.resolve() as? PyFunction
      result[target.name!!] = Property(target.name!!, Maybe(getter))
    }
    return result
  }
}
