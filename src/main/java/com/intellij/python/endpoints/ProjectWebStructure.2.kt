package com.intellij.python.endpoints

import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleType
import com.intellij.openapi.project.DumbModeBlockedFunctionality
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.PythonModuleTypeBase
import org.jetbrains.annotations.ApiStatus

fun Module.hasWebStructure() = ModuleType.`is`(this, PythonModuleTypeBase.getInstance())

fun Map<ModuleWebApplication, UrlPathsMethods>.uniquePathHttpMethods(): Map<UrlPath, Set<String>> {
  return values.fold(mutableMapOf()) { acc, pathAndMethodsSet ->
    for ((path, _) in pathAndMethodsSet.urlPathsWithAncestors) {
      // Methods are merged per path, ancestors included, so a path shared by several apps gets the
      // union of their methods.
      acc.getOrPut(path) { mutableSetOf() }.addAll(pathAndMethodsSet.httpMethods)
    }
    acc
  }
}

/**
 * Only paths with a non-null back-reference element are kept, grouped by that element.
 */
fun Map<ModuleWebApplication, UrlPathsMethods>.ancestorApplicationPaths(): Map<PathElement, List<Pair<ModuleWebApplication, UrlPath>>> {
  return entries.flatMap { (app, pathAndMethodsSet) ->
    pathAndMethodsSet.urlPathsWithAncestors.mapNotNull { (path, backRefPathElement) -> backRefPathElement?.let { it to (app to path) } }
  }.groupBy({ it.first }, { it.second })
}


fun Map<ModuleWebApplication, UrlPathsMethods>.commonPathMasked(): String {
  return this.uniquePathHttpMethods().keys.commonPathMasked()
}

/**
 * Empty gives "/", one path gives that path with a leading slash, and several give "/.../" plus
 * their common suffix.
 */
fun Collection<UrlPath>.commonPathMasked(): String {
  return when (this.size) {
    0 -> "/"
    1 -> this.first().toStringWithLeadingSlash()
    else -> {
      val suffix = this.getCommonSuffixPath()
      "/.../$suffix"
    }
  }
}

fun Map<ModuleWebApplication, UrlPathsMethods>.authorities(): Set<String> {
  // Each authority must be Authority.Exact, or the cast throws ClassCastException. A null app or
  // web application adds nothing, and duplicates collapse in the set.
  return this.keys.flatMap { app -> app?.webApplication?.authorities?.map { (it as Authority.Exact).text } ?: emptyList() }.toSet()
}

@RequiresReadLock
@RequiresBackgroundThread
@ApiStatus.Internal
fun getModuleWebStructure(module: Module): ModuleWebStructure? {
  // Non-Python modules return null without building the project structure.
  if (!module.hasWebStructure()) return null
  return getProjectWebStructure(module.project)?.let {
    it.getPyModuleWebStructure(module)
  }
}

@RequiresReadLock
@RequiresBackgroundThread
fun getProjectWebStructure(project: Project, functionality: DumbModeBlockedFunctionality = DumbModeBlockedFunctionality.Other): ProjectWebStructure? {
  if (DumbService.isDumb(project)) {
    DumbService.getInstance(project).showDumbModeNotificationForFunctionality(
      PyEndpointsBundle.message("web.structure.is.not.available.during.index.update"), functionality)
    return null
  }
  // Cached per project and rebuilt after any Python PSI change. The dumb check above runs first,
  // so during indexing nothing is computed or returned and only a notification shows.
  return CachedValuesManager.getManager(project).getCachedValue(project) {
    val httpRouterProviders = EndpointsProvider.getAvailableProviders(project).mapNotNull { it as? WebApplicationEndpointsProvider }
      .map {
      it.httpRouterProvider
    }
    val moduleWebStructures = ProjectUtil.getModules(project).filter { it.hasWebStructure() }.map { module ->
      ModuleWebStructure(module, httpRouterProviders.associateWith { it.findRouters(module) })
    }
    val projectRoutes = ProjectWebStructure(moduleWebStructures)
    CachedValueProvider.Result.createSingleDependency(
      projectRoutes,
      PsiManager.getInstance(project).modificationTracker.forLanguage(PythonLanguage.INSTANCE)
    )
  }
}
