/*
 * Extends the Python debugger's data viewer panel so a value can be shown either in the older
 * array table or in a newer grid built by a table factory, and lets the user switch between the
 * two. The constructor builds a two-sided toolbar and registers a data provider, so toolbar
 * actions can reach the panel, the old table and the new grid. Values arrive through apply and
 * updateUI, which pick the table from the current mode, and a polars dataframe forces the new
 * mode. The chosen mode is stored through PropertiesComponent. A focus label, fed through
 * focusConsumer, shows the focused cell and opens a go-to dialog.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.run.ui.table.TableResultView
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CompositeDataProvider
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.toolbarLayout.ToolbarLayoutStrategy
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.Pair
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.python.scientific.powerfuldataviewer.editor.DataViewVirtualFile
import com.intellij.scientific.py.tables.api.PyDataViewTableFactoryImpl
import com.intellij.ui.GotItTooltip
import com.intellij.ui.HyperlinkLabel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.TwoSideComponent
import com.intellij.ui.util.preferredHeight
import com.intellij.util.Consumer
import com.intellij.util.ui.FormBuilder
import com.jetbrains.python.PyBundle
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.array.AbstractDataViewTable
import com.jetbrains.python.debugger.containerview.DataViewStrategy
import com.jetbrains.python.debugger.containerview.PyDataView
import com.jetbrains.python.debugger.containerview.PyDataViewerPanel
import com.jetbrains.python.debugger.statistics.PyDataViewerCollector

import java.awt.BorderLayout
import java.awt.Point
import java.util.ArrayList

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.event.HyperlinkEvent

/**
 * When inEditor is true, the open-in-editor action is left off the right toolbar.
 */
class PowerfulPyDataViewerPanel @JvmOverloads constructor(project: Project, frameAccessor: PyFrameAccessor, inEditor: Boolean = false) : PyDataViewerPanel(project, frameAccessor) {
  /**
   * Hidden until updateFocusLabel receives coordinates other than -1:-1, and sits in the right
   * toolbar.
   */
  private var myFocusLabel = createFocusLabel()
  /**
   * Files opened as editor tabs for this panel; closeEditorTabs closes each one and empties the
   * list, and editorTabFiles hands out this same list rather than a copy.
   */
  private val mutableEditorTabFiles: MutableList<DataViewVirtualFile> = ArrayList<DataViewVirtualFile>()

  /**
   * Grid passed back by the table factory callback in createNewTable, and served to actions under
   * PY_DATA_VIEWER_NEW_TABLE_KEY.
   */
  private var newTable: DataGrid? = null
  /**
   * Panel of the current new table, kept so it can be disposed when createNewTable builds a
   * replacement.
   */
  private var newTablePanel: JPanel? = null
  /**
   * Starts from the persisted setting, which defaults to true when nothing has been stored.
   */
  private var newTableMode = isNewTableModeEnabled()
  /**
   * Assigned at the end of init; the balloon and mode-switch methods read its size and visibility,
   * so they rely on init having finished.
   */
  private lateinit var topToolbar: JPanel

  val editorTabFiles: MutableList<DataViewVirtualFile>
    get() = mutableEditorTabFiles

  init {
    val actionManager = ActionManager.getInstance()

    val leftActionGroup = DefaultActionGroup(actionManager.getAction("ToggleDataViewColoring"))
    // Toolbar actions ask for these keys through the table panel; any other id yields null, so
    // other providers can still answer.
    val toolbarDataProvider: DataProvider = DataProvider { dataId: String ->
      when (dataId) {
        PY_DATA_VIEWER_OLD_TABLE_KEY.name 
          -> table
        PY_DATA_VIEWER_PANEL_DATA_KEY.name 
          -> this
        PY_DATA_VIEWER_NEW_TABLE_KEY.name 
          -> newTable
        else -> null
      }
    }

    // Registered on tablePanel, which is the target component of both toolbars, so the keys
    // resolve from actions on either side.
    addDataProvider(tablePanel, toolbarDataProvider)

    val leftActionToolbar = actionManager.createActionToolbar("PyDataView", leftActionGroup, true)
    leftActionToolbar.setTargetComponent(tablePanel)

    val rightActionGroup = DefaultActionGroup(CustomComponentActionImpl(myFocusLabel))

    if (!inEditor) {
      rightActionGroup.add(actionManager.getAction("OpenInEditorAction"))
    }
    rightActionGroup.add(actionManager.getAction("ExportTableAction"))
    rightActionGroup.add(actionManager.getAction("SwitchBetweenTableModesAction"))

    val rightActionToolbar = actionManager.createActionToolbar("PyDataView", rightActionGroup, true)
    rightActionToolbar.setLayoutStrategy(ToolbarLayoutStrategy.NOWRAP_STRATEGY)
    rightActionToolbar.setTargetComponent(tablePanel)

    // The link runs showTooltipLinkAction with this panel, and the tooltip uses this panel as its
    // parent disposable.
    GotItTooltip("py.data.view.new.table", PyScientificBundle.message("python.sci.view.table.mode.gotit.text"), this)
      .withLink(PyScientificBundle.message("python.sci.view.table.mode.gotit.link")) { showTooltipLinkAction(this) }
      .withIcon(AllIcons.General.BalloonInformation)
      .show(rightActionToolbar.getComponent(), GotItTooltip.TOP_MIDDLE)

    // The left side holds the coloring toggle, and the right side holds the focus label and the
    // table actions.
    topToolbar = TwoSideComponent(leftActionToolbar.getComponent(), rightActionToolbar.getComponent())
    add(topToolbar, BorderLayout.PAGE_START)
  }

  private fun showOldTableRestrictionsBalloon() {
    // Anchored near the top-right corner, just below the toolbar: with an 800-pixel-wide table
    // panel and a 30-pixel toolbar, the point is (785, 30).
    createBalloon(PyScientificBundle.message("python.sci.view.table.dataframes.unsupported")).show(
      RelativePoint(tablePanel,
                    Point(
                      tablePanel.getWidth() - topToolbar.preferredHeight / 2,
                      topToolbar.preferredHeight)),
      Balloon.Position.below)
  }

  /**
   * The balloon is disposed with the panel and hides on any action or on a click outside it.
   */
  private fun createBalloon(@NlsContexts.PopupContent htmlContent: String): Balloon {
    val builder = JBPopupFactory.getInstance().createHtmlTextBalloonBuilder(htmlContent, MessageType.INFO, null)
    builder.setDisposable(this)
    builder.setHideOnAction(true)
    builder.setHideOnClickOutside(true)
    return builder.createBalloon()
  }

  private fun showInstallJupyterBalloon() {
    // Activating the link in the message starts installing and enabling both Jupyter plugins
    // through the plugin advertiser, with modality taken from the toolbar.
    val builder = JBPopupFactory.getInstance().createHtmlTextBalloonBuilder(
      PyScientificBundle.message("python.sci.view.table.missing.jupyter"), MessageType.INFO
    ) { e ->
      if (e.eventType == HyperlinkEvent.EventType.ACTIVATED) {
        val jupyterPluginId = PluginId.getId("intellij.jupyter")
        val jupyterPyPluginId = PluginId.getId("intellij.jupyter.py")

        ProgressManager.getInstance().run(PluginsAdvertiser.getInstallAndEnableTask(
          project,
          setOf(jupyterPluginId, jupyterPyPluginId),
          false,
          false,
          ModalityState.stateForComponent(topToolbar)) {})
      }
    }

    builder.setDisposable(this)
    builder.setHideOnLinkClick(true)
    builder.setHideOnAction(true)
    builder.setHideOnClickOutside(true)
    val balloon = builder.createBalloon()
    // Placed like the old-table balloon, but relative to the toolbar's own width and height.
    balloon.show(RelativePoint(topToolbar, Point(topToolbar.getWidth() - topToolbar.getHeight() / 2, topToolbar.getHeight())),
                 Balloon.Position.below)
  }

  /**
   * Flips the mode and undoes the flip if the target table cannot show the value. Otherwise it
   * swaps the table panel's content, shows the top toolbar only in old mode and persists the mode.
   */
  fun switchBetweenTableModes() {
    newTableMode = !newTableMode

    if (newTableMode) {
      if (!isNewTableCreationSupported) {
        newTableMode = false
        showInstallJupyterBalloon()
        return
      }

      tablePanel.removeAll()
      // No chunk is passed, so the new table gets no format and uses the panel's current
      // debugValue.
      tablePanel.add(createNewTable(chunk = null), BorderLayout.CENTER)
    }
    else {
      val debugValue = getDebugValue()

      if (debugValue != null) {
        // Polars dataframes cannot be shown by the old table, so the flip is reverted and a
        // balloon explains why; with no value loaded yet, the switch goes ahead.
        if (!isSupportedByOldTables(debugValue)) {
          newTableMode = true
          showOldTableRestrictionsBalloon()
          return
        }
      }
      tablePanel.removeAll()
      tablePanel.add(getOrCreateMainTable().getScrollPane(), BorderLayout.CENTER)
    }

    topToolbar.setVisible(!newTableMode)
    // Only reached after a successful switch, so the stored setting never holds a reverted mode.
    setNewTableMode(newTableMode)
  }

  /**
   * Composes the given provider with an already registered one instead of replacing it.
   */
  private fun addDataProvider(component: JComponent, provider: DataProvider) {
    val currentProvider = DataManager.getDataProvider(component)

    if (currentProvider != null) {
      // The old provider is removed first, and the composite that still consults it is registered
      // in its place.
      DataManager.removeDataProvider(component)
      DataManager.registerDataProvider(component, CompositeDataProvider.compose(currentProvider, provider))
    }
    else {
      DataManager.registerDataProvider(component, provider)
    }
  }

  private fun isSupportedByOldTables(debugValue: PyDebugValue): Boolean {
    // Compares the type qualifier exactly, so every other type, including a null qualifier, counts
    // as supported.
    return debugValue.getTypeQualifier() != "polars.dataframe.frame"
  }

  override fun apply(debugValue: PyDebugValue, modifier: Boolean) {
    super.apply(debugValue, modifier)

    // Only an unmodified open is logged, with the rank and the first two dimensions; each
    // dimension is 0 when absent, and the rank is null when the shape did not parse.
    if (!modifier) {
      val dimensions = getValueDimensions(debugValue)
      PyDataViewerCollector.logDataOpened(project,
                                          debugValue.getType(),
                                          dimensions?.size,
                                          dimensions?.getOrNull(0) ?: 0,
                                          dimensions?.getOrNull(1) ?: 0)
    }
  }

  private fun getValueDimensions(debugValue: PyDebugValue): List<Int>? {
    val shape = debugValue.getShape()
    // Returns null when the shape is missing, or when it has neither the opening nor the closing
    // parenthesis.
    if (shape == null || !shape.startsWith("(") && !shape.endsWith(")")) {
      return null
    }
    // For "(3, 4)" this gives ["3", " 4"]; for "(5,)" the empty last piece is dropped, giving
    // ["5"].
    val sequence: List<String> = shape.removePrefix("(").removeSuffix(")").split(",").filter { it: String -> it.isNotEmpty() }
    // Any piece that fails to parse after trimming makes the whole result null, rather than a
    // partial list.
    val firstNonInt = sequence.firstOrNull { it: String -> it.trim().toIntOrNull() == null }
    if (firstNonInt != null) return null

    // Yields [3, 4] and [5] for the examples above.
    return sequence.map { it: String -> it.trim().toInt() }
  }

  override fun updateUI(chunk: ArrayChunk, originalDebugValue: PyDebugValue, strategy: DataViewStrategy, modifier: Boolean) {
    super.updateUI(chunk, originalDebugValue, strategy, modifier)

    // A polars value forces new mode for this view only; the persisted setting is not changed
    // here.
    if (!newTableMode && !isSupportedByOldTables(originalDebugValue)) {
      newTableMode = true
    }

    if (newTableMode) {
      assignMainTable(chunk, originalDebugValue, modifier)
    }
    else {
      // Old mode reuses the existing table's scroll pane and shows the panel toolbar again.
      tablePanel.removeAll()
      topToolbar.isVisible = true
      tablePanel.add(table!!.getScrollPane(), BorderLayout.CENTER)
    }
  }

  private fun assignMainTable(chunk: ArrayChunk, originalDebugValue: PyDebugValue, modifier: Boolean) {
    tablePanel.removeAll()
    // The tab name and slice field are updated before the new table is built from the same chunk
    // and value.
    updateTabNameAndSliceField(chunk, originalDebugValue, modifier)

    val newTable = createNewTable(originalDebugValue, chunk)

    tablePanel.add(newTable, BorderLayout.CENTER)

    topToolbar.isVisible = false
  }

  /**
   * Returns the cached old-style table, or creates a DataViewTableImpl on first use with the
   * project's auto-resize setting and caches it in table.
   */
  override fun getOrCreateMainTable(): AbstractDataViewTable {
    val currentTable = getTable()

    if (currentTable != null) {
      return currentTable
    }

    val table = DataViewTableImpl(this, PyDataView.isAutoResizeEnabled(project))
    this.table = table

    return table
  }

  private val isNewTableCreationSupported: Boolean
    get() = true

  private fun createNewTable(originalDebugValue: PyDebugValue? = null, chunk: ArrayChunk?): JComponent {
    // Falls back to the panel's current value, which must already be set when no value is passed,
    // as in switchBetweenTableModes.
    val debugValue = originalDebugValue ?: this.debugValue!!
    val format = chunk?.format
    // The trailing lambda receives the built grid, stores it, optionally installs heatmap coloring
    // and enables local filtering.
    val table: JPanel = PyDataViewTableFactoryImpl.createTable(project = project,
                                                               debugValue = debugValue,
                                                               modifiedVarName = modifiedVarName,
                                                               format = format,
                                                               additionalActionGroupRight = ActionManager.getInstance()
                                                                 .getAction("DataView.Table.Toolbar.Right") as ActionGroup) {
      newTable = it

      if (PyDataView.isColoringEnabled(project)) {
        // installOn may return null, and then no per-column setting is applied.
        val tableHeatmapColorLayer = TableHeatmapColorLayer.installOn(it)

        // per-column coloring is used only for dataframes
        tableHeatmapColorLayer?.setPerColumn(debugValue.getType()?.lowercase()?.contains("dataframe") == true)
      }

      (it.getResultView() as? TableResultView)?.localFilterState?.isEnabled = true
    }
    // The replaced table is disposed now; this one is tied to the panel, so it is disposed with it.
    (newTablePanel as? Disposable)?.let { Disposer.dispose(it) }
    newTablePanel = table
    if (table is Disposable) {
      Disposer.register(this, table)
    }

    return table
  }

  /**
   * Clicking the label opens the go-to dialog prefilled with the label text, such as "3:7". On OK
   * the table jumps to the parsed cell, but only when the current table is a DataViewTableImpl.
   */
  private fun createFocusLabel(): HyperlinkLabel {
    val focusLabel = HyperlinkLabel()
    focusLabel.setVisible(false)
    focusLabel.setAlignmentY(0.5f)
    focusLabel.addHyperlinkListener { e: HyperlinkEvent? ->
      val wrapper = GoToDialogWrapper(focusLabel.getText())
      if (wrapper.showAndGet()) {
        val coords: Pair<Int?, Int?> = wrapper.safeCoordinates
        val currentTable = getTable()
        if (currentTable is DataViewTableImpl) {
          currentTable.goToCell(coords)
        }
      }
    }
    return focusLabel
  }

  override fun closeEditorTabs() {
    for (file in this.mutableEditorTabFiles) {
      FileEditorManager.getInstance(project).closeFile(file)
    }
    mutableEditorTabFiles.clear()
  }

  @Throws(PyDebuggerException::class)
  override fun doStrategyInitExecution(frameAccessor: PyFrameAccessor, strategy: DataViewStrategy) {
    // A null init string means the strategy needs no setup; a PyDebuggerException from evaluate
    // propagates to the caller.
    val execString = strategy.getInitExecuteString()
    if (execString != null) {
      frameAccessor.evaluate(execString, true, false)
    }
  }

  /**
   * Exposed as a Java field so callers can push the focused cell; each call updates the label.
   */
  @JvmField
  val focusConsumer: Consumer<Pair<Int?, Int?>?> = Consumer { coords: Pair<Int?, Int?>? -> updateFocusLabel(coords) }

  private fun updateFocusLabel(pair: Pair<Int?, Int?>?) {
    // Only the pair (-1, -1) hides the label. Any other pair, such as (3, 7), is shown as "3:7",
    // the same form the go-to dialog parses.
    if (pair!!.first != null && pair.first == -1 && pair.second != null && pair.second == -1) {
      myFocusLabel.setVisible(false)
      return
    }

    myFocusLabel.setVisible(true)
    myFocusLabel.setHyperlinkText(String.format("%d:%d", pair.first, pair.second))
  }

  /**
   * Asks for two integers separated by a colon and keeps the dialog open until they parse.
   */
  private class GoToDialogWrapper(currentLocation: String?) : DialogWrapper(true) {
    private val myTextField = JBTextField(currentLocation)
    /**
     * Holds the last successfully parsed pair, and stays (-1, -1) until something parses.
     */
    private var lastCoordinates: Pair<Int?, Int?> = Pair(-1, -1)

    val safeCoordinates: Pair<Int?, Int?>
      get() = lastCoordinates

    fun getCoordinates(): Pair<Int?, Int?>? {
      try {
        // The limit of 2 keeps any further colons in the second piece: "3:5:7" gives ["3", "5:7"],
        // whose second part fails toInt and yields null. "3" alone has no second piece and also
        // yields null.
        val components: Array<String> = myTextField.getText().split(":".toRegex(), limit = 2).toTypedArray()
        lastCoordinates = Pair(components[0].toInt(), components[1].toInt())
      }
      catch (ignored: NumberFormatException) {
        return null
      }
      catch (ignored: ArrayIndexOutOfBoundsException) {
        return null
      }
      return lastCoordinates
    }

    init {
      setResizable(false)
      setTitle(PyBundle.message("debugger.dataviewer.action.goto.dialog.title"))
      // DialogWrapper's init builds the center panel, so it runs after myTextField has been
      // initialized.
      this.init()
    }

    override fun createCenterPanel(): JComponent? {
      return FormBuilder.createFormBuilder().addLabeledComponent(PyBundle.message("debugger.dataviewer.action.goto.dialog.label"), myTextField)
        .getPanel()
    }

    override fun getPreferredFocusedComponent(): JComponent {
      return myTextField
    }

    override fun doOKAction() {
      // The dialog stays open while the text does not parse, so once showAndGet returns true,
      // safeCoordinates holds the accepted pair.
      if (getCoordinates() != null) {
        super.doOKAction()
      }
    }
  }

  companion object {
    /**
     * These keys are answered by the data provider that the constructor registers on tablePanel.
     */
    val PY_DATA_VIEWER_OLD_TABLE_KEY: DataKey<AbstractDataViewTable> = DataKey.create<AbstractDataViewTable>("PY_DATA_VIEWER_OLD_TABLE_KEY")

    val PY_DATA_VIEWER_PANEL_DATA_KEY: DataKey<PowerfulPyDataViewerPanel> = DataKey.create<PowerfulPyDataViewerPanel>("PY_DATA_VIEWER_PANEL")

    val PY_DATA_VIEWER_NEW_TABLE_KEY: DataKey<DataGrid> = DataKey.create<DataGrid>("PY_DATA_VIEWER_NEW_TABLE_KEY")

    private const val DATA_VIEWER_TABLE_MODE = "py.data.viewer.new.table.mode"

    fun isNewTableModeEnabled(): Boolean {
      // Returns true when nothing has been stored, so new table mode is the default.
      return PropertiesComponent.getInstance().getBoolean(DATA_VIEWER_TABLE_MODE, true)
    }

    fun setNewTableMode(newMode: Boolean) {
      // The third argument is the default value; PropertiesComponent removes the entry when the
      // value equals it, so true is stored as the entry's absence.
      PropertiesComponent.getInstance().setValue(DATA_VIEWER_TABLE_MODE, newMode, true)
    }
  }
}
