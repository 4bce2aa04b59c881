// Stand-in for the annotations library of the IDE's maker, written here from the callers.
package org.jetbrains.annotations

/**
 * These annotations are kept in source only here, whereas the annotations library keeps them in
 * class files.
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CLASS, AnnotationTarget.LOCAL_VARIABLE)
@Retention(AnnotationRetention.SOURCE) annotation class NonNls
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CLASS, AnnotationTarget.LOCAL_VARIABLE)
@Retention(AnnotationRetention.SOURCE) annotation class Nls(val capitalization: Capitalization = Capitalization.NotSpecified) {
  enum class Capitalization { NotSpecified, Title, Sentence }
}
@Retention(AnnotationRetention.SOURCE) annotation class Contract(val value: String = "", val pure: Boolean = false)
@Retention(AnnotationRetention.SOURCE) annotation class PropertyKey(val resourceBundle: String)

object ApiStatus {
  @Retention(AnnotationRetention.SOURCE) annotation class Internal
  @Retention(AnnotationRetention.SOURCE) annotation class Experimental
  @Retention(AnnotationRetention.SOURCE) annotation class Obsolete
  @Retention(AnnotationRetention.SOURCE) annotation class OverrideOnly
}
