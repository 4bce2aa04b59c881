// Stand-in for the host IDE's code-cell utilities of Python files: a cell starts at a top-level comment
// `# %%`, `#%%`, `# <codecell>` or `# In[` and runs to the next such comment or the end of the file.
package com.jetbrains.python

import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object PyCellUtil {
  private val MARKERS = listOf("# %%", "#%%", "# <codecell>", "# In[")

  /** True for a comment that starts a cell. */
  @JvmStatic fun isBlockCell(element: PsiElement?): Boolean = element is PsiComment && MARKERS.any { element.text.startsWith(it) }

  @JvmStatic fun hasCells(file: PsiFile?): Boolean = file != null && file.children.any(::isBlockCell)

  private fun topLevel(element: PsiElement): PsiElement? =
    generateSequence(element) { it.parent }.takeWhile { it !is PsiFile }.lastOrNull()

  /** The marker of the cell holding [element], or null before the first marker. */
  @JvmStatic fun getCellStart(element: PsiElement): PsiElement? =
    generateSequence(topLevel(element)) { it.prevSibling }.firstOrNull(::isBlockCell)

  /** The marker of the cell after the one holding [element], or null in the last cell. */
  @JvmStatic fun findNextCell(element: PsiElement?): PsiElement? =
    element?.let(::topLevel)?.let { start -> generateSequence(start.nextSibling) { it.nextSibling }.firstOrNull(::isBlockCell) }

  /** The code of the cell that [cellStart] begins, without the marker; empty without a cell. */
  @JvmStatic fun getCodeInCell(cellStart: PsiElement?): String {
    if (!isBlockCell(cellStart)) return ""
    val file = cellStart!!.containingFile ?: return ""
    val end = findNextCell(cellStart)?.textRange?.startOffset ?: file.textRange.endOffset
    return file.text.substring(cellStart.textRange.endOffset, end).trim('\n', '\r')
  }
}
