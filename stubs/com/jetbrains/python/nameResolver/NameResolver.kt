// Stand-in for the host IDE's resolution of callees to fully qualified names, written here from the callers.
package com.jetbrains.python.nameResolver

import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyQualifiedExpression
import com.jetbrains.python.psi.PyQualifiedNameOwner
import com.jetbrains.python.psi.resolve.PyResolveUtil

interface FQNamesProvider {
  val names: Array<String>
}

object NameResolverTools {
  /** Whether the callee, through the file's imports or its definition in source, is one of the names. */
  @JvmStatic fun isCalleeShortCut(call: PyCallExpression, vararg providers: FQNamesProvider): Boolean {
    val callee = call.callee as? PyQualifiedExpression ?: return false
    val names = providers.flatMap { it.names.toList() }
    return PyResolveUtil.importedQualifiedName(callee) in names ||
           (PyResolveUtil.resolveQualifiedExpression(callee) as? PyQualifiedNameOwner)?.qualifiedName in names
  }
}
