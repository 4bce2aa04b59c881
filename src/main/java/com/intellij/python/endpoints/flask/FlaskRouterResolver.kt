/*
 * Recognises a variable as a Flask router from its inferred type. smartResolve needs an instance
 * type and a named target, then tests the class and its ancestors against the app names before the
 * blueprint names. A match gives a router with the variable's name, and the third argument is true
 * only for an app.
 */
package com.intellij.python.endpoints.flask

import com.intellij.python.endpoints.Router
import com.intellij.python.endpoints.RouterResolver
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyClassType
import com.jetbrains.python.psi.types.PyType

/**
 * A variable whose inferred type is a Flask app or blueprint, or a subclass of one, holds a router.
 */
class FlaskRouterResolver : RouterResolver {
  override fun smartResolve(target: PyTargetExpression, type: PyType?): Router? {
    val classType = type as? PyClassType ?: return null
    // A type that stands for the class object itself, not an instance of it, is no router, so the
    // result is null.
    if (classType.isDefinition) return null
    val name = target.name ?: return null
    return when {
      isOrExtends(classType, FLASK_CLASSES) -> Router(name, "", true, "")
      isOrExtends(classType, BLUEPRINT_CLASSES) -> Router(name, "", false, "")
      else -> null
    }
  }

  /**
   * A match is an exact qualified name or a class whose PyClass subclasses one of the names; with
   * no PyClass only the exact name can match.
   */
  private fun isOrExtends(type: PyClassType, qualifiedNames: Set<String>): Boolean =
    type.classQName in qualifiedNames || qualifiedNames.any { type.pyClass?.isSubclass(it, null) == true }

  companion object {
    private val FLASK_CLASSES = setOf("flask.Flask", "flask.app.Flask")
    private val BLUEPRINT_CLASSES = setOf("flask.Blueprint", "flask.blueprints.Blueprint")
  }
}
