/*
 * Describes a Django application by its dotted name and short label. It is built either from a
 * name or from an AppConfig class's string attributes.
 */
package com.jetbrains.django.model.applications

import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyStringLiteralExpression

class DjangoAppConfig(val name: String, val label: String) {
  companion object {
    /**
     * An empty name gives null; otherwise the label is the part after the last dot, so shop.orders
     * gets the label orders.
     */
    @JvmStatic fun createFromQualifiedName(name: String): DjangoAppConfig? =
      name.takeIf { it.isNotEmpty() }?.let { DjangoAppConfig(it, it.substringAfterLast('.')) }

    /** From the class's `name` and `label` attributes; the label defaults to the name's last part. */
    @JvmStatic fun createFromClass(configClass: PyClass): DjangoAppConfig? {
      fun attribute(name: String) = (configClass.findClassAttribute(name, true, null)?.findAssignedValue() as? PyStringLiteralExpression)?.stringValue
      val name = attribute("name") ?: return null
      return DjangoAppConfig(name, attribute("label") ?: name.substringAfterLast('.'))
    }
  }
}
