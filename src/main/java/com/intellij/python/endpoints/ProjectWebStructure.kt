/*
 * Builds and caches a project-wide index of routing graphs for Python modules. For a PSI element
 * or file, it answers which web applications reach that element, under which URL paths and with
 * which HTTP methods. getProjectWebStructure gathers routers per module from endpoint providers,
 * and ProjectWebStructure lazily derives lookup indexes from them. A lookup climbs parent edges to
 * root routers to build paths, then descends from the element to collect declared HTTP methods.
 * The top-level extension functions merge, regroup or summarize the per-application results.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleType
import com.intellij.openapi.project.DumbModeBlockedFunctionality
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.PythonModuleTypeBase
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.annotations.ApiStatus

/**
 * Every index below is a lazy val built on first use and never refreshed, so changed routers need
 * a new instance; the cache dependency in getProjectWebStructure provides one.
 */
data class ProjectWebStructure(
    val moduleWebStructures: Collection<ModuleWebStructure>,
) {
  companion object {
    const val MAX_DFS_DEPTH = 32 // max depth used in DFS search
    const val MAX_DFS_ITERATIONS = 100_000 // max count of iterations, used to stop DFS
  }

  /**
   * Holds every router, routing table record and endpoint handler across all modules and
   * providers, with duplicates collapsed by equality.
   */
  private val pathElements by lazy {
    buildSet {
      for (moduleStructure in moduleWebStructures) {
        for (routers in moduleStructure.providerRouters.values) {
          for (router in routers) {
            add(router)
            addAll(router.routingTable)
            addAll(router.endpointHandlers)
          }
        }
      }
    }
  }

  /**
   * Only path elements with gutter actions are indexed. Each is keyed under both its declaration
   * and its reference PSI element, skipping pointers that no longer resolve, so one PSI element
   * may map to several path elements.
   */
  private val psiElementIndex: Map<PsiElement, Set<PathElement>> by lazy {
    buildMap<PsiElement, MutableSet<PathElement>> {
      for (pathElement in pathElements.filter { it.hasGutterActions() }) {
        pathElement.pointer?.element?.let { getOrPut(it, ::LinkedHashSet).add(pathElement) }
        pathElement.referencePointer?.element?.let { getOrPut(it, ::LinkedHashSet).add(pathElement) }
      }
    }
  }

  private val psiFileIndex: Map<PsiFile, Collection<PsiElement>> by lazy {
    psiElementIndex.keys.groupBy { it.containingFile }
  }

  /**
   * Holds child-to-parent edges: record to owning router, router to each record forwarding to it,
   * handler to its router. Routers that no record forwards to have no entry.
   */
  private val reverseIndex: Map<PathElement, Set<PathElement>> by lazy {
    buildMap<PathElement, MutableSet<PathElement>> {
      for (moduleStructure in moduleWebStructures) {
        for (routers in moduleStructure.providerRouters.values) {
          for (router in routers) {
            for (routingTableRecord in router.routingTable) {
              getOrPut(routingTableRecord, ::LinkedHashSet).add(router)
              getOrPut(routingTableRecord.nextRouter, ::LinkedHashSet).add(routingTableRecord)
            }
            for (endpointHandler in router.endpointHandlers) {
              getOrPut(endpointHandler, ::LinkedHashSet).add(router)
            }
          }
        }
      }
    }
  }

  /**
   * If two applications share a root router, associateBy keeps the last one.
   */
  private val rootWebApplicationIndex: Map<PathElement, ModuleWebApplication> by lazy {
    moduleWebStructures.flatMap { ms -> ms.webApplications.map { ModuleWebApplication(ms.module, it) } }
      .associateBy { it.webApplication.rootRouter }
  }

  fun getPyModuleWebStructure(module: Module): ModuleWebStructure? = moduleWebStructures.find { it.module == module }

  private fun resolvePathElements(psiElement: PsiElement): Set<PathElement> {
    return psiElementIndex[psiElement].orEmpty()
  }

  private fun resolveModuleWebApplications(
    pathElement: PathElement,
    psiElement: PsiElement,
  ): Map<ModuleWebApplication, List<Pair<UrlPath, PathElement?>>> {
    val roots = mutableMapOf<ModuleWebApplication, MutableList<Pair<UrlPath, PathElement?>>>()
    // True when the queried element is this path element's reference site; fillRoots then uses the
    // path element itself as the back-navigation target.
    val isBackSelfNavigation = pathElement.referencePointer?.element == psiElement
    // The route starts as just the queried element, which stays at its end while parents are
    // pushed on the front.
    fillRoots(isBackSelfNavigation, pathElement, roots, ArrayDeque(listOf(pathElement)), AtomicInteger(MAX_DFS_ITERATIONS))
    return roots
  }

  private fun findHttpMethods(pathElement: PathElement): Collection<String> {
    val declaredHttpMethods = mutableSetOf<String>()
    fillDeclaredHttpMethods(declaredHttpMethods, pathElement, mutableSetOf(), AtomicInteger(MAX_DFS_ITERATIONS))
    // The result keeps the order of the standard constant list; if nothing is declared, every
    // standard method is assumed.
    return if (declaredHttpMethods.size > 0) UrlConstants.HTTP_METHODS.filter { it in declaredHttpMethods } else UrlConstants.HTTP_METHODS
  }

  fun resolveWebApplicationContexts(psiFile: PsiFile): Map<PsiElement, Map<ModuleWebApplication, UrlPathsMethods>> {
    return (psiFileIndex[psiFile] ?: return emptyMap()).associateWith { resolveWebApplicationContexts(it) }
  }

  /**
   * URL paths are merged per application in first-seen order without duplicates. All applications
   * share one method list: the union over all path elements, sorted alphabetically.
   */
  fun resolveWebApplicationContexts(psiElement: PsiElement): Map<ModuleWebApplication, UrlPathsMethods> {
    val pathElements = resolvePathElements(psiElement).ifEmpty { return emptyMap() }

    val roots = mutableMapOf<ModuleWebApplication, MutableSet<Pair<UrlPath, PathElement?>>>()
    for (pathElement in pathElements) {
      for ((moduleWebApplication, urlPaths) in resolveModuleWebApplications(pathElement, psiElement)) {
        roots.getOrPut(moduleWebApplication, ::LinkedHashSet).addAll(urlPaths)
      }
    }
    // When no root router is reachable, the downward method walk is skipped.
    if (roots.isEmpty()) return emptyMap()

    val httpMethods = pathElements.fold(LinkedHashSet<String>()) { httpMethods, pathElement ->
      httpMethods.addAll(findHttpMethods(pathElement))
      httpMethods
    }.sorted()

    return roots.mapValues { (_, urlPaths) -> UrlPathsMethods(urlPaths, httpMethods) }
  }

  private fun fillRoots(
    isBackSelfNavigation: Boolean,
    pathElement: PathElement,
    roots: MutableMap<ModuleWebApplication, MutableList<Pair<UrlPath, PathElement?>>>,
    route: ArrayDeque<PathElement>,
    iterationLimit: AtomicInteger,
  ) {
    // The budget is shared by the whole walk and checked before each visit, so at most 99,999
    // nodes are expanded; a route may hold up to MAX_DFS_DEPTH elements.
    if (iterationLimit.decrementAndGet() > 0 && route.size <= MAX_DFS_DEPTH) {
      // The front is the outermost element reached so far; the end is the start element.
      val node = route.first()
      // A root router ends the climb even when no application owns it, and then nothing is
      // recorded.
      if (node is HttpRouter && node.root) {
        rootWebApplicationIndex[node]?.let { moduleWebApplication ->
          val urlPaths = roots.getOrPut(moduleWebApplication, ::ArrayList)
          // The route runs root first, so the path is assembled from the root router down to the
          // start element before the provider parses it.
          val path = route.buildPath()
          val urlPath = moduleWebApplication.webApplication.provider.pathSpecification.parsePath(path)
          val element = if (isBackSelfNavigation) {
            pathElement
          }
          else {
            // Scanning from the start end, this picks the nearest element that allows back
            // navigation and points somewhere other than the start element; the result is null if
            // none does.
            val lastPointer = route.last().pointer
            route.lastOrNull {
              it.isValidForBackNavigation() && it.pointer != lastPointer
            }
          }
          urlPaths.add(urlPath to element)
        }
      }
      else {
        // A node without parents cannot reach a root, so this branch yields nothing.
        val pathElements = reverseIndex[node] ?: return
        for (parent in pathElements) {
          // This check only covers the current route, so a shared parent can still be reached
          // through other branches and add further paths.
          if (parent !in route) {
            route.addFirst(parent)
            fillRoots(isBackSelfNavigation, pathElement, roots, route, iterationLimit)
            // Popping restores the prefix so each sibling parent is tried from the same route.
            route.removeFirst()
          }
        }
      }
    }
  }

  private fun fillDeclaredHttpMethods(
    declaredHttpMethods: MutableSet<String>,
    node: PathElement,
    visited: MutableSet<PathElement>,
    iterationLimit: AtomicInteger,
  ) {
    // This walk uses its own budget with the same limit as fillRoots; depth is bounded by the size
    // of visited, which holds only the current path.
    if (iterationLimit.decrementAndGet() > 0 && visited.size <= MAX_DFS_DEPTH) {
      // A node already on the current path closes a cycle and is skipped.
      if (!visited.add(node)) return

      when (node) {
        is HttpEndpointHandler -> declaredHttpMethods.addAll(node.httpMethods)
        is RoutingTableRecord -> fillDeclaredHttpMethods(declaredHttpMethods, node.nextRouter, visited, iterationLimit)
        is HttpRouter -> {
          // A router contributes methods from the handlers it owns and from routers reached
          // through its records.
          for (routingTableRecord in node.routingTable) {
            fillDeclaredHttpMethods(declaredHttpMethods, routingTableRecord.nextRouter, visited, iterationLimit)
          }
          for (endpointHandler in node.endpointHandlers) {
            declaredHttpMethods += endpointHandler.httpMethods
          }
        }
      }

      // Removal on return lets other branches pass through this node again, so methods reachable
      // by several routes are all collected.
      visited.remove(node)
    }
  }
}

/**
 * Only modules of the Python module type get a web structure.
 */
fun Module.hasWebStructure() = ModuleType.`is`(this, PythonModuleTypeBase.getInstance())

/**
 * Each path maps to the union of methods of every application reaching it. For example, one path
 * under two applications with [GET] and [POST] yields {GET, POST}.
 */
fun Map<ModuleWebApplication, UrlPathsMethods>.uniquePathHttpMethods(): Map<UrlPath, Set<String>> {
  return values.fold(mutableMapOf<UrlPath, MutableSet<String>>()) { acc, pathAndMethodsSet ->
    for ((path, _) in pathAndMethodsSet.urlPathsWithAncestors) {
      acc.getOrPut(path) { mutableSetOf() }.addAll(pathAndMethodsSet.httpMethods)
    }
    acc
  }
}

/**
 * Regroups results by back-navigation element, listing each application and path pair it leads to;
 * pairs without such an element are dropped.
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
 * No paths give "/", and one path is shown whole. Several paths are masked to "/.../" followed by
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

/**
 * Authorities shared by several applications appear once in the returned set.
 */
fun Map<ModuleWebApplication, UrlPathsMethods>.authorities(): Set<String> {
  return this.keys.flatMap { app -> app?.webApplication?.authorities?.map { (it as Authority.Exact).text } ?: emptyList() }.toSet()
}

@RequiresReadLock
@RequiresBackgroundThread
@ApiStatus.Internal
fun getModuleWebStructure(module: Module): ModuleWebStructure? {
  // Non-Python modules return null without touching the project cache.
  if (!module.hasWebStructure()) return null
  return getProjectWebStructure(module.project)?.let {
    it.getPyModuleWebStructure(module)
  }
}

@RequiresReadLock
@RequiresBackgroundThread
fun getProjectWebStructure(project: Project, functionality: DumbModeBlockedFunctionality = DumbModeBlockedFunctionality.Other): ProjectWebStructure? {
  // During indexing the structure cannot be built, so the user is told the functionality is
  // blocked and null is returned; callers must handle null.
  if (DumbService.isDumb(project)) {
    DumbService.getInstance(project).showDumbModeNotificationForFunctionality(
      PyEndpointsBundle.message("web.structure.is.not.available.during.index.update"), functionality)
    return null
  }
  // Cached per project and rebuilt only after Python PSI changes, tracked by the language
  // modification tracker below.
  return CachedValuesManager.getManager(project).getCachedValue(project) {
    // Providers that are not WebApplicationEndpointsProvider contribute no routers.
    val httpRouterProviders = EndpointsProvider.getAvailableProviders(project).mapNotNull { it as? WebApplicationEndpointsProvider }
      .map {
      it.httpRouterProvider
    }
    // Every Python module maps each provider to the routers found there, so all modules share the
    // same provider keys.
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
