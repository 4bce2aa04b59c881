/*
 * Wraps one model field: its attribute, its field call and its type.
 */
package com.jetbrains.django.model.modelApi

import com.jetbrains.python.psi.PyBoolLiteralExpression
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyQualifiedExpression
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.psi.types.PyType

class DjangoField(val target: PyTargetExpression, val fieldCall: PyCallExpression, val type: PyType?) {
  val name: String get() = target.name!!
  /**
   * The callee's last name: models.CharField(...) gives CharField.
   */
  val fieldClassName: String? get() = (fieldCall.callee as? PyQualifiedExpression)?.referencedName
  /**
   * Only a literal True counts; a variable or a missing argument reads as false.
   */
  val isPrimaryKey: Boolean get() = (fieldCall.getKeywordArgument("primary_key") as? PyBoolLiteralExpression)?.value == true
}
