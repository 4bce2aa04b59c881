// Stand-in for the host IDE's editors: a document in a Swing text area, with a caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;

public class Editor extends UserDataHolderBase {
  private final Document document;
  private final Project project;
  private final CaretModel caretModel = new CaretModel(this);
  private final ScrollingModel scrollingModel = new ScrollingModel();
  private final EditorSettings settings = new EditorSettings();
  private JComponent contentComponent;
  private boolean disposed;

  public Editor(Document document, Project project) {
    this.document = document;
    this.project = project;
  }

  public Document getDocument() { return document; }
  public Project getProject() { return project; }
  public CaretModel getCaretModel() { return caretModel; }
  public ScrollingModel getScrollingModel() { return scrollingModel; }
  public EditorSettings getSettings() { return settings; }
  public boolean isDisposed() { return disposed; }
  void setDisposed(boolean disposed) { this.disposed = disposed; }

  public JComponent getContentComponent() {
    if (contentComponent == null) contentComponent = EditorsKt.textAreaOf(document);
    return contentComponent;
  }

  /**
   * Same text area as getContentComponent, unlike the platform, where this is the outer component
   * that wraps the content component.
   */
  public JComponent getComponent() { return getContentComponent(); }
}
