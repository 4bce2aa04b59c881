// Stand-in for the host IDE's completion lookup items, written here from the callers.
package com.intellij.codeInsight.lookup

import com.intellij.psi.PsiElement
import javax.swing.Icon

abstract class LookupElement {
  abstract val lookupString: String
}

class LookupElementBuilder private constructor(override val lookupString: String, val psiElement: PsiElement?,
                                               val icon: Icon?, val typeText: String?) : LookupElement() {
  fun withIcon(icon: Icon?) = LookupElementBuilder(lookupString, psiElement, icon, typeText)
  fun withTypeText(text: String?) = LookupElementBuilder(lookupString, psiElement, icon, text)

  companion object {
    @JvmStatic fun create(lookupString: String) = LookupElementBuilder(lookupString, null, null, null)
    @JvmStatic fun create(element: PsiElement, lookupString: String) = LookupElementBuilder(lookupString, element, null, null)
  }
}
