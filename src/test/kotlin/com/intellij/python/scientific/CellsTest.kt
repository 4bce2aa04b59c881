/*
 * Checks code cells in Python files, split by marker comments such as "# %%", "#%%", "# In[3]" and
 * "# <codecell>". It covers the highlighter on the caret's cell, the rule that the last expression
 * of a cell is not a no-effect statement, and the execute-cell action that runs a cell in the
 * console and moves on. Each test writes a file into a temporary folder, opens a project over that
 * folder and opens the file in a text editor.
 */
package com.intellij.python.scientific

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPromoter
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.jetbrains.python.console.PythonConsoleToolWindow
import com.jetbrains.python.inspections.PyStatementEffectInspection
import com.jetbrains.python.psi.PyFile
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class CellsTest {
  /**
   * JUnit gives each test a fresh temporary folder.
   */
  @TempDir lateinit var dir: Path

  private fun open(name: String, text: String): Pair<Project, EditorImpl> {
    val project = Project.open(dir)
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve(name), text))!!
    // The file is written to disk first, then found through the local file system and opened in a
    // focused editor.
    return project to FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file), true) as EditorImpl
  }

  /**
   * First and last line of the single highlighter, or null when there is none or more than one.
   */
  private fun lines(editor: EditorImpl): List<Int>? = editor.markupModel.allHighlighters.singleOrNull()?.let {
    listOf(editor.document.getLineNumber(it.getStartOffset()), editor.document.getLineNumber(it.getEndOffset()))
  }

  @Test
  fun `the cell holding the caret is highlighted as the caret moves and the text changes`() {
    val (_, editor) = open("cells.py", "# %%\nx = 1\n#%% second\ny = 2\n  # In[3]\nz = 3\n")
    assertEquals(listOf(0, 1), lines(editor))
    editor.caretModel.moveToOffset(editor.document.getLineStartOffset(3))
    assertEquals(listOf(2, 3), lines(editor))
    editor.caretModel.moveToOffset(editor.document.textLength)
    assertEquals(listOf(4, 6), lines(editor))
    editor.document.insertString(editor.document.getLineStartOffset(5), "# <codecell>\n")
    assertEquals(listOf(5, 7), lines(editor))
    editor.document.setText("a = 1\n# %%\n")
    editor.caretModel.moveToOffset(0)
    // A caret before the first marker is in no cell, so nothing is highlighted.
    assertNull(lines(editor))
    // A .txt file gets no highlighting even with a marker.
    assertTrue(open("plain.txt", "# %%\nx\n").second.markupModel.allHighlighters.isEmpty())
  }

  @Test
  fun `the last expression of a cell or file has an effect`() {
    val (project, editor) = open("effects.py", "a = 1\na\nb = 2\n# %%\nb\n# comment\n# %%\nc = 1\nc\n")
    val file = PsiManager.getInstance(project).findFile(com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(editor.document)!!) as PyFile
    // Only a is reported: it is followed by b = 2 in the first cell, while b is the last statement
    // of its cell (the comment does not count) and c ends the last cell.
    assertEquals(listOf("a"), PyStatementEffectInspection().findNoEffectStatements(file).map { it.text })
    Files.writeString(dir.resolve("nocells.py"), "a\nb\n")
    val plain = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve("nocells.py"))!!) as PyFile
    // Without markers both bare names are reported, the last one included.
    assertEquals(listOf("a", "b"), PyStatementEffectInspection().findNoEffectStatements(plain).map { it.text })
  }

  private fun event(project: Project, editor: Editor): AnActionEvent {
    val psi = PsiManager.getInstance(project).findFile(com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(editor.document)!!)
    // A snapshot context carrying the project, editor and PSI file, the data the action reads.
    val context = CustomizedDataContext.withSnapshot(DataContext.EMPTY_CONTEXT) {
      it[CommonDataKeys.PROJECT] = project; it[CommonDataKeys.EDITOR] = editor; it[CommonDataKeys.PSI_FILE] = psi
    }
    return AnActionEvent(context, Presentation(), "EditorPopup")
  }

  @Test
  fun `execute cell runs the caret's cell in the console and moves to the next cell`() {
    val (project, editor) = open("run.py", "print('before')\n# %%\nx = 6\nprint(x * 7)\n# %%\nprint('next')\n")
    val action = ActionManager.getInstance().getAction("PyExecuteCellAction")!!
    val e = event(project, editor)
    action.update(e)
    // At offset 0 the caret is before any cell, so the action is hidden.
    assertFalse(e.presentation.isVisible)
    editor.caretModel.moveToOffset(editor.document.text.indexOf("x = 6"))
    action.update(e)
    assertTrue(e.presentation.isEnabledAndVisible)
    action.actionPerformed(e)
    // Running the cell of x = 6 prints 42, and the caret moves to the start of the next marker.
    assertEquals("42\n", PythonConsoleToolWindow.getInstance(project)!!.consoleText)
    assertEquals(editor.document.text.lastIndexOf("# %%"), editor.caretModel.offset)
    action.actionPerformed(e)
    assertEquals("42\nnext\n", PythonConsoleToolWindow.getInstance(project)!!.consoleText)
    // From that marker the last cell runs and prints next; there is no later cell, so the caret
    // stays there.
    assertEquals(editor.document.text.lastIndexOf("# %%"), editor.caretModel.offset)
    val other = object : AnAction() { override fun actionPerformed(e: AnActionEvent) {} }
    // The promoter puts the execute-cell action ahead of the other action.
    assertEquals(listOf(action, other), ActionPromoter.order(listOf(other, action), e.dataContext))
  }
}
