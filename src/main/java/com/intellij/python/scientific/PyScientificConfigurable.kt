/*
 * Builds a settings page for showing plots in the scientific tool window. The page mirrors five
 * controls against values held by PySciProjectComponent for this project. createPanel must run
 * first, because it assigns the lateinit fields that isModified, reset and apply read, and reading
 * them earlier throws. reset copies the component's values into the controls, apply writes them
 * back, and isModified compares them one at a time after asking the base class.
 */
package com.intellij.python.scientific

import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.text
import com.intellij.ui.layout.selected

class PyScientificConfigurable(private val project: Project):
    BoundSearchableConfigurable(PyScientificBundle.message("configurable.PyScientificConfigurable.display.name"), "scientific_mode_show_plots", "PyScientificConfigurable") {
    private lateinit var showPlotsCheckBox: JBCheckBox
    private lateinit var interactivePlotsCheckBox: JBCheckBox
    private lateinit var suggestInstallKaleidoCheckBox: JBCheckBox
    private lateinit var suggestInstallMpld3CheckBox: JBCheckBox
    /**
     * Kept as a Cell rather than the bare component so that reset can set the text through the DSL
     * text extension.
     */
    private lateinit var maxPlotsTextField: Cell<JBTextField>

    override fun createPanel(): DialogPanel {
        return panel {
            row {
                showPlotsCheckBox = checkBox(PyScientificBundle.message("scientific.view.in.tool.window")).component
            }

            // The whole indented group is disabled while the show-plots box is unchecked, so its
            // settings only apply when plots go to the tool window.
            indent {
                row {
                    interactivePlotsCheckBox = checkBox(PyScientificBundle.message("python.scientific.interactive.plots"))
                        .enabledIf(showPlotsCheckBox.selected).component
                }
                row(PyScientificBundle.message("python.scientific.max.plots")) {
                    maxPlotsTextField = intTextField()
                }
                row {
                    suggestInstallKaleidoCheckBox = checkBox(PyScientificBundle.message("python.scientific.suggest.install.kaleido")).component
                }
                row {
                    suggestInstallMpld3CheckBox = checkBox(PyScientificBundle.message("python.scientific.suggest.install.mpld3")).component
                }
            }.enabledIf(showPlotsCheckBox.selected)
        }
    }

    override fun isModified(): Boolean {
        val sciComponent = PySciProjectComponent.getInstance(project)
        // The field text is parsed with toInt, which throws NumberFormatException if the text is
        // not a valid integer; the same parse happens in apply.
        return super.isModified() || sciComponent.isMatplotlibInToolwindow() != showPlotsCheckBox.isSelected ||
                sciComponent.isInteractivePlotsMode() != interactivePlotsCheckBox.isSelected ||
                sciComponent.getMaxPlotsCount() != maxPlotsTextField.component.text.toInt() ||
                sciComponent.isSuggestInstallKaleido() != suggestInstallKaleidoCheckBox.isSelected ||
                sciComponent.isInteractivePlotsSuggested() != suggestInstallMpld3CheckBox.isSelected
    }

    override fun reset() {
        // The base call handles any DSL bindings, but none of these five controls is bound, so
        // each one is copied by hand below.
        super.reset()
        val sciComponent = PySciProjectComponent.getInstance(project)
        showPlotsCheckBox.isSelected = sciComponent.isMatplotlibInToolwindow()
        interactivePlotsCheckBox.isSelected = sciComponent.isInteractivePlotsMode()
        suggestInstallKaleidoCheckBox.isSelected = sciComponent.isSuggestInstallKaleido()
        suggestInstallMpld3CheckBox.isSelected = sciComponent.isInteractivePlotsSuggested()
        // The count is stored as text, e.g. 20 becomes "20", which isModified and apply parse back
        // to an Int.
        maxPlotsTextField.text(sciComponent.getMaxPlotsCount().toString())
    }

    override fun apply() {
        // After the base apply, each control's state is pushed into the project component, and the
        // max plots text is converted to an Int last.
        super.apply()
        val sciComponent = PySciProjectComponent.getInstance(project)
        sciComponent.setMatplotlibInToolwindow(showPlotsCheckBox.isSelected)
        sciComponent.setInteractivePlotsMode(interactivePlotsCheckBox.isSelected)
        sciComponent.setSuggestInstallKaleido(suggestInstallKaleidoCheckBox.isSelected)
        sciComponent.setInteractivePlotsSuggested(suggestInstallMpld3CheckBox.isSelected)
        sciComponent.setMaxPlotsCount(maxPlotsTextField.component.text.toInt())
    }
}
