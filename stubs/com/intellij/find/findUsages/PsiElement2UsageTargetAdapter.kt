// Stand-in for the host IDE's usage target of a PSI element, written here from the callers.
package com.intellij.find.findUsages

import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.usages.UsageTarget

class PsiElement2UsageTargetAdapter(val element: PsiElement, val highlightUsages: Boolean) : UsageTarget {
  override val name: String? get() = (element as? NavigatablePsiElement)?.name
}
