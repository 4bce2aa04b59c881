// Stand-in for the host IDE's data manager: a component's data comes from the nearest DataProvider up its parents.
package com.intellij.ide

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.ProjectManager
import java.awt.Component
import java.awt.KeyboardFocusManager

class DataManager {
  fun getDataContext(component: Component?): DataContext = object : DataContext {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getData(key: DataKey<T>): T? {
      var current = component
      // Only providers up the parent chain answer here. The IDE's DataManager also derives keys
      // that no provider gives from other keys through its data rules, which this stub does not
      // do.
      while (current != null) {
        (current as? DataProvider)?.getData(key.name)?.let { return it as T }
        providers[current]?.getData(key.name)?.let { return it as T }
        current = current.parent
      }
      return null
    }
  }

  /** The focused component's data; with nothing focused, the project of the IDE's frame. */
  val dataContext: DataContext get() = getDataContext(KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner).let { focused ->
    CustomizedDataContext.withSnapshot(focused) { it[CommonDataKeys.PROJECT] = focused.getData(CommonDataKeys.PROJECT) ?: ProjectManager.getInstance().openProjects.lastOrNull() }
  }

  companion object {
    private val instance = DataManager()
    private val providers = java.util.WeakHashMap<Component, DataProvider>()
    @JvmStatic fun getInstance(): DataManager = instance
    @JvmStatic fun registerDataProvider(component: Component, provider: DataProvider) { providers[component] = provider }
    @JvmStatic fun getDataProvider(component: Component): DataProvider? = providers[component]
    @JvmStatic fun removeDataProvider(component: Component) { providers.remove(component) }
  }
}
