/*
 * Turns index data into HttpRouter graphs for a module. findRouters reads the changesets of every
 * indexed Python file in the module's content and lets the subclass resolve them into named
 * objects. It makes one HttpRouter per object that holds a router, and only then adds handlers and
 * mount records, so a mount can reach any router regardless of order. The provider counts as
 * active as soon as the index holds any key for the project.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.ID
import com.jetbrains.python.psi.PyFile

/**
 * Builds routers from the changesets a file-based index keeps for each Python file: objects are resolved by
 * name across files, then their handlers and mounts are joined into a routing graph.
 */
abstract class RouterIndexHttpRouterProvider(private val indexKey: ID<RouterChangeset, Void?>) : HttpRouterProvider() {
  /**
   * Implementations group the changesets of all files into objects by qualified name. Only objects
   * that carry a router become routers.
   */
  abstract fun resolveObjects(module: Module, indexedObjects: Map<PyFile, List<RouterChangeset>>): List<ResolvedObject>

  override fun isActive(project: Project): Boolean = FileBasedIndex.getInstance().getAllKeys(indexKey, project).isNotEmpty()

  override fun findRouters(module: Module): Collection<HttpRouter> {
    val index = FileBasedIndex.getInstance()
    val psiManager = PsiManager.getInstance(module.project)
    val indexedObjects = index.getIndexedFiles(indexKey, module.project, module.moduleContentScope)
      .mapNotNull { psiManager.findFile(it) as? PyFile }
      .associateWith { index.getFileData(indexKey, it.virtualFile, module.project).keys.toList() }
    val resolvedObjects = resolveObjects(module, indexedObjects)

    // Each changeset anchor stands for the object it was resolved to, so a mount can find its router by the
    // anchor of the name it uses.
    val anchorNames = resolvedObjects.flatMap { obj -> obj.changesets.map { (file, changeset) -> (file to changeset.psiFileAnchor) to obj.qualifiedName } }.toMap()
    val routers = resolvedObjects.mapNotNull { obj ->
      val (file, router) = obj.router ?: return@mapNotNull null
      // The router points at the changeset that carries the same router definition. Failing that,
      // it takes the first changeset's anchor in the router's file, so an object with a router
      // needs at least one changeset.
      val definition = obj.changesets.firstOrNull { it.second.router == router }?.let { (definitionFile, changeset) -> pointer(definitionFile, changeset.psiFileAnchor) }
      obj.qualifiedName to HttpRouter(definition ?: pointer(file, obj.changesets.first().second.psiFileAnchor), router.title,
                                      router.prefixPath, router.root, router.defaultMountPath)
    }.toMap()

    for (obj in resolvedObjects) {
      // Objects without a router contribute no handlers or mounts.
      val router = routers[obj.qualifiedName] ?: continue
      for ((file, changeset) in obj.changesets) {
        for (handler in changeset.mappings.httpHandlers) {
          router.endpointHandlers += HttpEndpointHandler(pointer(file, handler.psiFileAnchor), handler.path, handler.httpMethods)
        }
        for (attachment in changeset.mappings.attachments) {
          // A mount resolves in steps: from the mounted name to its anchor in the same file, from
          // that anchor to a qualified name through anchorNames, and from the name to the router.
          // A miss at any step leaves the mount out.
          val nameAnchor = changeset.mappings.namedReferences[attachment.objectUID.variableName] ?: continue
          val nextRouter = anchorNames[file to nameAnchor]?.let(routers::get) ?: continue
          // A blank mount path falls back to the mounted router's default, so a blueprint
          // registered without a prefix uses its own url_prefix.
          val path = attachment.path.ifBlank { nextRouter.defaultMountPath }
          router.routingTable += RoutingTableRecord(pointer(file, attachment.psiFileAnchor), path, nextRouter)
        }
      }
    }
    return routers.values
  }

  /** The element whose name starts at the anchor. */
  private fun pointer(file: PyFile, anchor: PsiFileAnchor): SmartPsiElementPointer<PsiElement>? =
    file.findElementAt(anchor.psiTextOffset)?.parent?.let { SmartPointerManager.createPointer(it) }
}
