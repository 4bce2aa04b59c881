// Stand-in for the host IDE's local inspections: plugin.xml's localInspection tools run over every element of a file.
package com.intellij.codeInspection

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

class ProblemDescriptor(val psiElement: PsiElement, val descriptionTemplate: String)

class ProblemsHolder(val file: PsiFile) {
  val results = mutableListOf<ProblemDescriptor>()
  fun registerProblem(element: PsiElement, description: String) { results += ProblemDescriptor(element, description) }
}

class LocalInspectionToolSession(val file: PsiFile)

abstract class LocalInspectionTool {
  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor
}

/** Runs the registered inspections on a file as the IDE's daemon does: each visitor sees every element. */
object InspectionEngine {
  val EP_NAME = ExtensionPointName<LocalInspectionTool>("com.intellij.localInspection")

  /**
   * Runs every registered tool on any file, always on the fly; the IDE runs only tools enabled in
   * the profile and fitting the file's language.
   */
  fun inspect(file: PsiFile): List<ProblemDescriptor> = EP_NAME.extensionList.flatMap { tool ->
    val holder = ProblemsHolder(file)
    val visitor = tool.buildVisitor(holder, true, LocalInspectionToolSession(file))
    (listOf(file) + PsiTreeUtil.findChildrenOfType(file, PsiElement::class.java)).forEach { it.accept(visitor) }
    holder.results
  }
}
