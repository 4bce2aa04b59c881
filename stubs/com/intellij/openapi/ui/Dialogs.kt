// Stand-in for the host IDE's dialogs: a real Swing dialog panel; OK validates, then closes with the OK code.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.JComponent

class ValidationInfo(val message: String, val component: JComponent?) {
  constructor(message: String) : this(message, null)
}

abstract class DialogWrapper(val project: Project?, canBeParent: Boolean = true) {
  private var dialogTitle: String = ""
  var exitCode: Int = -1
    private set
  val isOK: Boolean get() = exitCode == OK_EXIT_CODE
  private var centerPanel: JComponent? = null

  constructor(canBeParent: Boolean) : this(null, canBeParent)

  fun getTitle(): String = dialogTitle
  fun setTitle(title: String) { dialogTitle = title }

  protected open fun init() {
    centerPanel = createCenterPanel()
  }

  protected abstract fun createCenterPanel(): JComponent?
  open fun getPreferredFocusedComponent(): JComponent? = null
  /**
   * Ignored in this stub; the IDE's dialog uses it to set whether its window can be resized.
   */
  protected fun setResizable(resizable: Boolean) {}
  protected open fun doValidate(): ValidationInfo? = null
  protected open fun doValidateAll(): List<ValidationInfo> =
    listOfNotNull(doValidate()) + (centerPanel as? DialogPanel)?.validations.orEmpty().mapNotNull { it() }

  /** The dialog's content, as built by init. */
  val contentPanel: JComponent? get() = centerPanel

  /** Validation problems as the OK button would show them. */
  fun validateAll(): List<ValidationInfo> = doValidateAll()

  protected open fun doOKAction() {
    if (validateAll().isNotEmpty()) return
    (centerPanel as? DialogPanel)?.apply()
    close(OK_EXIT_CODE)
  }

  /** Presses OK, as a click on the button would. */
  fun clickOk() = doOKAction()

  open fun doCancelAction() = close(CANCEL_EXIT_CODE)

  fun close(code: Int) {
    exitCode = code
    dispose()
  }

  protected open fun dispose() {}

  /** The stand-in shows no modal window: the caller drives the dialog and reads its exit code. */
  open fun showAndGet(): Boolean {
    onShow(this)
    return isOK
  }

  /** With a display, a window of the content with OK and Cancel. */
  open fun show() {
    if (java.awt.GraphicsEnvironment.isHeadless()) return
    // This JDialog is not modal, so show returns at once; the IDE's modal dialog blocks until it
    // closes.
    val window = javax.swing.JDialog(null as java.awt.Frame?, dialogTitle)
    val buttons = javax.swing.JPanel()
    listOf("OK" to ::doOKAction, "Cancel" to ::doCancelAction).forEach { (text, action) ->
      buttons.add(javax.swing.JButton(text).apply { addActionListener { action(); if (exitCode >= 0) window.dispose() } })
    }
    window.add(contentPanel)
    window.add(buttons, java.awt.BorderLayout.SOUTH)
    window.pack()
    window.isVisible = true
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val CANCEL_EXIT_CODE = 1
    /** The user's part while a dialog shows. */
    var onShow: (DialogWrapper) -> Unit = {}
  }
}
