// Stand-in for the host IDE's UI predicates: a condition over components that tells its listeners when it changes.
package com.intellij.ui.layout

import javax.swing.AbstractButton

abstract class ComponentPredicate {
  abstract operator fun invoke(): Boolean
  abstract fun addListener(listener: (Boolean) -> Unit)
}

/** True while the button is selected. */
val AbstractButton.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke(): Boolean = isSelected
    override fun addListener(listener: (Boolean) -> Unit) = addItemListener { listener(isSelected) }
  }
