// Stand-in for the host IDE's scope processor, written here from the callers.
package com.intellij.psi.scope

import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveState

interface PsiScopeProcessor {
  fun execute(element: PsiElement, state: ResolveState): Boolean
}
