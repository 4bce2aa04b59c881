// Stand-in for the host IDE's Python scope utilities, written here from the callers.
package com.jetbrains.python.codeInsight.dataflow.scope

import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.ScopeOwner
import com.jetbrains.python.psi.resolve.PyResolveUtil

object ScopeUtil {
  @JvmStatic fun getScopeOwner(element: PsiElement?): ScopeOwner? = element?.let(PyResolveUtil::scopeOwner)
}
