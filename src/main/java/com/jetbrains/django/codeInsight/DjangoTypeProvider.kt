/*
 * Gives a model field attribute's type as the type evaluation context infers it for the target;
 * the model class argument is not read.
 */
package com.jetbrains.django.codeInsight

import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.TypeEvalContext

object DjangoTypeProvider {
  /** A field attribute's type: an instance of its field class. */
  @JvmStatic fun getReferenceTypeStatic(field: PyTargetExpression, context: TypeEvalContext, modelClass: PyClass): PyType? = context.getType(field)
}
