// Stand-in for the host IDE's code vision: providers give entries above ranges of a file in an editor.
package com.intellij.codeInsight.hints.codeVision

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import java.awt.event.MouseEvent
import javax.swing.Icon

open class CodeVisionEntry(val providerId: String, val icon: Icon?, val longPresentation: String)

class ClickableTextCodeVisionEntry(
  val text: String,
  providerId: String,
  val onClick: (MouseEvent?, Editor) -> Unit,
  icon: Icon? = null,
  longPresentation: String = text,
  val tooltip: String = "",
) : CodeVisionEntry(providerId, icon, longPresentation)

interface DaemonBoundCodeVisionProvider {
  val id: String
  val name: String
  fun computeForEditor(editor: Editor, file: PsiFile): List<Pair<TextRange, CodeVisionEntry>>

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<DaemonBoundCodeVisionProvider>("com.intellij.codeInsight.daemonBoundCodeVisionProvider")
  }
}
