// Stand-in for the host IDE's actions and data contexts; actions come from plugin.xml and the host's own.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.extensions.PluginXml
import com.intellij.openapi.project.Project
import java.awt.event.InputEvent
import java.util.concurrent.ConcurrentHashMap
import javax.swing.Icon

class DataKey<T> private constructor(val name: String) {
  fun getData(context: DataContext): T? = context.getData(this)
  @Suppress("UNCHECKED_CAST")
  fun getData(provider: DataProvider): T? = provider.getData(name) as T?

  companion object {
    private val keys = ConcurrentHashMap<String, DataKey<*>>()
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> create(name: String): DataKey<T> = keys.getOrPut(name) { DataKey<T>(name) } as DataKey<T>
  }
}

interface DataContext {
  fun <T> getData(key: DataKey<T>): T?

  companion object {
    @JvmField val EMPTY_CONTEXT = object : DataContext {
      override fun <T> getData(key: DataKey<T>): T? = null
    }
  }
}

class DataSink {
  internal val values = mutableMapOf<DataKey<*>, Any?>()
  operator fun <T> set(key: DataKey<T>, value: T?) { values[key] = value }
}

object CustomizedDataContext {
  /** The parent's data with the sink's values laid over it. */
  @JvmStatic fun withSnapshot(parent: DataContext, provider: (DataSink) -> Unit): DataContext {
    val sink = DataSink().also(provider)
    return object : DataContext {
      @Suppress("UNCHECKED_CAST")
      override fun <T> getData(key: DataKey<T>): T? = if (key in sink.values) sink.values[key] as T? else parent.getData(key)
    }
  }
}

object CommonDataKeys {
  @JvmField val PROJECT = DataKey.create<Project>("project")
  @JvmField val EDITOR = DataKey.create<com.intellij.openapi.editor.Editor>("editor")
  @JvmField val PSI_FILE = DataKey.create<com.intellij.psi.PsiFile>("psi.File")
  @JvmField val NAVIGATABLE_ARRAY = DataKey.create<Array<com.intellij.pom.Navigatable>>("Navigatable_Array")
}

class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String, val inputEvent: InputEvent? = null) {
  val project: Project? get() = getData(CommonDataKeys.PROJECT)
  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)
}

enum class ActionUpdateThread { BGT, EDT }

abstract class AnAction(text: String? = null, description: String? = null, icon: Icon? = null) {
  constructor(text: String?) : this(text, null, null)
  constructor(text: () -> String, icon: Icon?) : this(text(), null, icon)

  val templatePresentation = Presentation(text).also { it.description = description; it.icon = icon }
  open fun update(e: AnActionEvent) {}
  abstract fun actionPerformed(e: AnActionEvent)
  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  companion object {
    @JvmField val EMPTY_ARRAY: Array<AnAction> = emptyArray()
  }
}

abstract class ActionGroup(text: String? = null, val isPopup: Boolean = false) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>
  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String? = null, popup: Boolean = false) : ActionGroup(text, popup) {
  private val actions = mutableListOf<AnAction>()

  constructor(vararg actions: AnAction) : this(null, false) { this.actions += actions }
  constructor(actions: List<AnAction>) : this(null, false) { this.actions += actions }

  fun add(action: AnAction) { actions += action }
  fun addAll(vararg actions: AnAction) { this.actions += actions }
  fun addAll(actions: Collection<AnAction>) { this.actions += actions }
  fun addSeparator() { actions += Separator.getInstance() }
  fun remove(action: AnAction) { actions -= action }
  fun removeAll() = actions.clear()
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

class Separator private constructor(text: String? = null) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    private val instance = Separator()
    @JvmStatic fun getInstance(): Separator = instance
    @JvmStatic fun create(): Separator = instance
    @JvmStatic fun create(text: String): Separator = Separator(text)
  }
}

abstract class ToggleAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  abstract fun isSelected(e: AnActionEvent): Boolean
  abstract fun setSelected(e: AnActionEvent, state: Boolean)
  /**
   * Flips the state but, unlike the platform, does not record the new state on the event's
   * presentation.
   */
  override fun actionPerformed(e: AnActionEvent) = setSelected(e, !isSelected(e))
}

fun interface DataProvider {
  fun getData(dataId: String): Any?
}

object CompositeDataProvider {
  /** The first provider's data, else the second's. */
  @JvmStatic fun compose(first: DataProvider, second: DataProvider) = DataProvider { first.getData(it) ?: second.getData(it) }
}

object PlatformDataKeys {
  @JvmField val EDITOR = CommonDataKeys.EDITOR
}

/** Orders the actions that share a pressed shortcut: each registered promoter's picks go first, as the keyboard dispatcher tries them. */
interface ActionPromoter {
  fun promote(actions: List<AnAction>, context: DataContext): List<AnAction>?

  companion object {
    @JvmField val EP_NAME = com.intellij.openapi.extensions.ExtensionPointName<ActionPromoter>("com.intellij.actionPromoter")

    @JvmStatic fun order(actions: List<AnAction>, context: DataContext): List<AnAction> =
      EP_NAME.extensionList.fold(actions) { current, promoter -> promoter.promote(current, context).orEmpty().let { it + (current - it.toSet()) } }
  }
}
