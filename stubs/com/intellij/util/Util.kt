// Stand-in for the host IDE's product checks: the product is named by the `idea.platform.prefix` system property.
package com.intellij.util

object PlatformUtils {
  @JvmStatic fun isDataSpell(): Boolean = System.getProperty("idea.platform.prefix") == "DataSpell"
}
