/*
 * Collects a Django model's fields, including those inherited from base models, with each field's
 * type supplied by the caller.
 */
package com.jetbrains.django.model.modelApi

import com.jetbrains.python.nameResolver.FQNamesProvider
import com.jetbrains.python.nameResolver.NameResolverTools
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.TypeEvalContext

object DjangoModelApi {
  /** Own fields, then those of base models: class attributes assigned a call of a field class. */
  @JvmStatic fun getFieldsWithTypes(context: TypeEvalContext, pyClass: PyClass, typeOf: (PyTargetExpression?) -> PyType?,
                                    fieldClasses: FQNamesProvider): List<DjangoField> =
    (listOf(pyClass) + pyClass.getSuperClasses(context).filter { DjangoModelClass.isModelClass(it, context) })
      .flatMap { it.classAttributes }
      .distinctBy { it.name }
      .mapNotNull { target ->
        val call = target.findAssignedValue() as? PyCallExpression ?: return@mapNotNull null
        // Attributes are deduplicated by name before this check. A subclass attribute that is not
        // a field therefore still hides a base field of the same name. Base classes that are not
        // models are never scanned.
        if (NameResolverTools.isCalleeShortCut(call, fieldClasses)) DjangoField(target, call, typeOf(target)) else null
      }
}
