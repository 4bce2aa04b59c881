package com.intellij.python.endpoints

import com.intellij.openapi.module.Module
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class ModuleWebStructure(
  val module: Module,
  val providerRouters: Map<HttpRouterProvider, Collection<HttpRouter>>
) {
  // Root routers declared inside this module's content, sorted by title and then by provider class
  val webApplications: Collection<WebApplication> by lazy {
    // Routers with a null pointer are dropped. The list is built once, on first access, and then
    // cached for this instance.
    providerRouters.flatMap { (provider, routers) ->
      routers.filter { it.root }.filter { router -> router.pointer?.let { module.moduleContentScope.contains(it.virtualFile) } ?: false }.map { WebApplication(provider, it) }
    }
      .sortedWith(compareBy<WebApplication> { it.title }.thenBy { it.provider.javaClass.name })
  }
}
