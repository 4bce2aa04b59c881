/*
 * Collects each call whose callee matches the Django admin register shortcut into the set passed
 * in by the caller. It only descends from the file into its direct statements and into expression
 * statements. Calls inside other constructs, such as function bodies, blocks or decorators, are
 * not reached.
 */
package com.jetbrains.django.model.modelApi

import com.jetbrains.django.DjangoFQNamesProvider
import com.jetbrains.python.nameResolver.NameResolverTools
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyElementVisitor
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile

class RegisteredModelsVisitor(private val djangoAdminRegisterExpressions: MutableSet<PyCallExpression>) : PyElementVisitor() {

  override fun visitPyCallExpression(node: PyCallExpression) {
    // Children of a matched call are not visited, so calls nested in its arguments are not
    // collected.
    if (NameResolverTools.isCalleeShortCut(node, DjangoFQNamesProvider.ADMIN_REGISTER_FUNCTION)) {
      // The set is shared with the caller; adding the same node twice keeps one entry.
      djangoAdminRegisterExpressions.add(node)
    }
  }

  override fun visitPyExpressionStatement(node: PyExpressionStatement) {
    node.acceptChildren(this)
  }

  override fun visitPyFile(file: PyFile) {
    file.acceptChildren(this)
  }
}
