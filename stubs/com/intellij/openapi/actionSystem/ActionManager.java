// Stand-in for the host IDE's action manager: actions by id, those plugin.xml registers and the host's own.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.extensions.PluginXml;
import com.intellij.openapi.extensions.PluginXmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
  private static final ActionManager instance = new ActionManager();
  private final Map<String, AnAction> hostActions = new ConcurrentHashMap<>(Map.of("FindUsages", new com.intellij.usages.FindUsagesAction()));

  public static ActionManager getInstance() { return instance; }

  /** A host action or group; plugin.xml actions that name it in add-to-group join a group. */
  public void registerAction(String id, AnAction action) {
    // Here a second registration under the same id replaces the first; the IDE's manager reports
    // an error and keeps the first.
    hostActions.put(id, action);
    if (!(action instanceof DefaultActionGroup group)) return;
    for (PluginXmlElement element : PluginXml.INSTANCE.getActions()) {
      if (element.getChildren().stream().anyMatch(c -> id.equals(c.getAttributes().get("group-id")))) group.add(getAction(element.getAttributes().get("id")));
    }
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new ActionToolbarImpl(place, group, horizontal);
  }

  public AnAction getAction(String id) {
    AnAction host = hostActions.get(id);
    if (host != null) return host;
    for (PluginXmlElement top : PluginXml.INSTANCE.getActions()) {
      List<PluginXmlElement> candidates = new ArrayList<>(top.getChildren());
      candidates.add(0, top);
      for (PluginXmlElement element : candidates) {
        String kind = element.getEpName();
        if (!(kind.equals("action") || kind.equals("group")) || !id.equals(element.getAttributes().get("id"))) continue;
        if (kind.equals("group") && element.getImplementationClass() == null) {
          DefaultActionGroup group = new DefaultActionGroup();
          for (PluginXmlElement child : element.getChildren()) {
            String childId = child.getAttributes().get("id");
            if (childId != null) group.add(getAction(childId));
          }
          return group;
        }
        // Here each call builds a new action; the IDE's manager keeps one instance per id.
        AnAction action = (AnAction)PluginXml.INSTANCE.instantiate(element);
        String text = element.getAttributes().get("text");
        if (text != null) action.getTemplatePresentation().setText(text);
        return action;
      }
    }
    return null;
  }
}
