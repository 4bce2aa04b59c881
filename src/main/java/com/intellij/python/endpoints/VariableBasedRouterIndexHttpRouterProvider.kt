/*
 * Groups indexed router changesets by the qualified name of the router they target, and records a
 * router definition for each name where one is known. resolveObjects passes every changeset of
 * every file to process, which fills two shared maps: qnRouters, from name to defining file and
 * router, and qnChangesets, from name to every changeset for that name. A changeset that carries
 * its own router is keyed by its anchor's parent; one without a router is keyed by resolving its
 * anchor's text in the file. When no router is yet known for a resolved target expression,
 * routerResolver tries to infer one from its type.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.module.Module
import com.intellij.util.indexing.ID
import com.jetbrains.python.extensions.getQName
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyQualifiedNameOwner
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.impl.PyImportedModule
import com.jetbrains.python.psi.resolve.QualifiedNameFinder
import com.jetbrains.python.psi.types.TypeEvalContext

abstract class VariableBasedRouterIndexHttpRouterProvider(
  private val routerResolver: RouterResolver,
  indexKey: ID<RouterChangeset, Void?>,
) : RouterIndexHttpRouterProvider(indexKey) {
  override fun resolveObjects(module: Module, indexedObjects: Map<PyFile, List<RouterChangeset>>): List<ResolvedObject> {
    val qnRouters = mutableMapOf<String, Pair<PyFile, Router>>()
    val qnChangesets = with(mutableMapOf<String, MutableList<Pair<PyFile, RouterChangeset>>>()) {
      // getValue on this wrapper calls getOrPut on the backing map, so the first lookup of a name
      // creates and stores its empty list; process relies on this to append without checking.
      withDefault { getOrPut(it) { mutableListOf() } }
    }

    for ((pyFile, changesets) in indexedObjects) {
      for (changeset in changesets) {
        process(qnRouters, qnChangesets, module, pyFile, changeset)
      }
    }

    // One result per name that received a changeset; the router is null when none was defined or
    // inferred for that name.
    return qnChangesets.map { (qn, changesets) ->
      ResolvedObject(qn, qnRouters[qn], changesets)
    }
  }

  private fun process(
    qnRouters: MutableMap<String, Pair<PyFile, Router>>,
    qnChangesets: MutableMap<String, MutableList<Pair<PyFile, RouterChangeset>>>,
    module: Module,
    pyFile: PyFile,
    changeset: RouterChangeset,
  ) {
    val element = pyFile.findElementAt(changeset.psiFileAnchor.psiTextOffset) ?: return
    if (changeset.router != null) {
      // The anchor offset points at a token, so the qualified name comes from its parent; the
      // changeset is dropped if the parent has no qualified name.
      val qn = (element.parent as? PyQualifiedNameOwner)?.qualifiedName ?: return
      // An explicit definition overwrites any earlier or inferred router for the same name.
      qnRouters[qn] = pyFile to changeset.router
      qnChangesets.getValue(qn).add(pyFile to changeset)
    }
    else {
      // Only the first resolve result is used; an unresolvable name drops the changeset.
      val resolve = pyFile.multiResolveName(element.text).firstOrNull()?.element
      val qn = when (resolve) {
        is PyFile -> resolve.getQName()?.toString()
        is PyTargetExpression -> resolve.qualifiedName
        is PyImportedModule -> resolve.importedPrefix.toString()
        is PyElement -> QualifiedNameFinder.getQualifiedName(resolve)
        else -> null
      } ?: return

      qnChangesets.getValue(qn).add(pyFile to changeset)

      // Inference runs only while no router is stored for this name; a failed inference is retried
      // by later changesets for the same name.
      if (qn !in qnRouters) {
        if (resolve is PyTargetExpression) {
          val context = TypeEvalContext.codeAnalysis(module.project, pyFile)
          val type = context.getType(resolve)

          val router = routerResolver.smartResolve(resolve, type) ?: return
          qnRouters[qn] = pyFile to router
        }
      }
    }
  }
}
