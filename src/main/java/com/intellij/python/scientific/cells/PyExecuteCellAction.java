/*
 * An editor action that runs the code cell under the caret in the Python console and then moves
 * the caret to the next cell. The update step shows the action only in a Python editor whose caret
 * cell has text. Both steps find the caret element and read its cell text through the shared
 * getCellText helper. A nested promoter makes this action win when a shortcut matches several
 * actions.
 */
package com.intellij.python.scientific.cells;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionPromoter;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.PyCellUtil;
import com.jetbrains.python.actions.PyExecuteInConsole;
import com.jetbrains.python.actions.PyExecuteSelectionAction;
import com.jetbrains.python.console.PyExecuteConsoleCustomizer;
import com.jetbrains.python.run.PythonRunConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyExecuteCellAction extends DumbAwareAction {

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Editor editor = e.getData(CommonDataKeys.EDITOR);

    // The gutter notification fires before the null checks, so it is sent even when there is no
    // file and nothing runs.
    if (editor instanceof EditorImpl editorImpl) {
      PyExecuteConsoleCustomizer.Companion.getInstance().notifySciCellGutterExecuted(editorImpl, "PyExecuteCellAction");
    }

    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    if (editor == null || file == null) {
      return;
    }
    // The last argument is false, so the lookup is not strict about where the element starts
    // relative to the caret offset.
    PsiElement element = PsiTreeUtil.findElementOfClassAtOffset(file, editor.getCaretModel().getOffset(),
                                                                      PsiElement.class, false);

    String code = getCellText(element);

    // The console availability check also runs inside showConsoleAndExecuteCode, so a failed check
    // returns before any console work starts.
    if (!PyExecuteInConsole.checkIfAvailableAndShowHint(editor)) return;

    showConsoleAndExecuteCode(e, code);

    // The caret moves only after the code has been handed to the console.
    moveCaretToNextCell(editor, element);
  }

  private static void moveCaretToNextCell(Editor editor, PsiElement element) {
    // Without a next cell the caret stays where it is, but the editor still scrolls to keep it
    // visible.
    final var nextCell = PyCellUtil.findNextCell(element);
    if (nextCell != null) editor.getCaretModel().moveToOffset(nextCell.getTextOffset());
    editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
  }

  private static void showConsoleAndExecuteCode(@NotNull AnActionEvent e, @NotNull String code) {
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    final Project project = e.getProject();
    if (project == null) {
      return;
    }

    final DataContext context = e.getDataContext();
    // The run configuration comes from the event's data context and is passed on so the console
    // can be set up for it.
    final PythonRunConfiguration config = PyExecuteConsoleCustomizer.Companion.getInstance().getContextConfig(context);

    if (!PyExecuteInConsole.checkIfAvailableAndShowHint(editor)) return;

    PyExecuteInConsole.executeCodeInConsole(project, code, editor, true, false, false, config);
  }

  /**
   * Returns an empty string for a null element; update relies on this to hide the action when
   * nothing is under the caret.
   */
  private static @NotNull String getCellText(@Nullable PsiElement element) {
    String code = "";
    if (element != null) {
      element = PyCellUtil.getCellStart(element);
      code = PyCellUtil.getCodeInCell(element);
    }
    return code;
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Declares that update runs on a background thread, where it reads the PSI.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    final Presentation presentation = e.getPresentation();
    boolean visible = true;
    if (file == null || !PyExecuteSelectionAction.isPython(editor)) {
      visible = false;
    }
    if (visible) {
      var element = PsiTreeUtil.findElementOfClassAtOffset(file, editor.getCaretModel().getOffset(),
                                                                 PsiElement.class, false);
      final var cellText = getCellText(element);
      // A caret cell with no text, or no element at the caret, hides and disables the action.
      visible = !StringUtil.isEmpty(cellText);
    }
    presentation.setEnabledAndVisible(visible);
  }

  /**
   * If any candidate action is a PyExecuteCellAction, the first such action is returned alone.
   * Otherwise an empty list is returned.
   */
  public static final class CellActionPromoter implements ActionPromoter {
    @Override
    public List<AnAction> promote(@NotNull List<? extends AnAction> actions, @NotNull DataContext context) {
      for (AnAction action : actions) {
        if (action instanceof PyExecuteCellAction) {
          return Lists.newArrayList(action);
        }
      }
      return new ArrayList<>();
    }
  }
}
