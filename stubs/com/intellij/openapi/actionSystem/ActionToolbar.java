// Stand-in for the host IDE's action toolbar interface, written here from the callers.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.toolbarLayout.ToolbarLayoutStrategy;

import javax.swing.JComponent;

public interface ActionToolbar {
  int NOWRAP_LAYOUT_POLICY = 0;

  JComponent getComponent();
  JComponent getTargetComponent();
  void setTargetComponent(JComponent component);
  void setLayoutStrategy(ToolbarLayoutStrategy strategy);
  int getLayoutPolicy();
  void setLayoutPolicy(int policy);
}
