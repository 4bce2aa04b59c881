package com.jetbrains.django.codeInsight

import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.TypeEvalContext

object DjangoTypeProvider {
  /** The type of a model's field attribute: the instance of its field class, as far as the source shows it. */
  @JvmStatic fun getReferenceTypeStatic(field: PyTargetExpression, context: TypeEvalContext, modelClass: PyClass): PyType? = context.getType(field)
}
