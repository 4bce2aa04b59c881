/*
 * Loads the Django icon once; @JvmField lets Java read it as a static field.
 */
package com.jetbrains.django

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object DjangoIcons {
  @JvmField val Django: Icon = IconLoader.getIcon("icons/com/jetbrains/django/django.svg", DjangoIcons::class.java)
}
