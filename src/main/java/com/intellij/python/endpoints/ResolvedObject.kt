package com.intellij.python.endpoints

import com.jetbrains.python.psi.PyFile

/**
 * An object by its qualified name, with the router it holds and the changesets that concern it.
 */
data class ResolvedObject(
  val qualifiedName: String,
  val router: Pair<PyFile, Router>?,
  val changesets: List<Pair<PyFile, RouterChangeset>>,
)
