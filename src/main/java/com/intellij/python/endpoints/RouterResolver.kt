/*
 * Implementations receive the assignment target and its inferred type, which may be null, and
 * return null when no router matches.
 */
package com.intellij.python.endpoints

import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyType

/**
 * Finds the router a variable holds from its inferred type, when no definition was indexed.
 */
fun interface RouterResolver {
  fun smartResolve(target: PyTargetExpression, type: PyType?): Router?
}
