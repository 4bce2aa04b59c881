package com.intellij.python.pro.cython.psi

import com.jetbrains.python.psi.PyStatementImpl

/** `cdef <type> name [= value], ...`: its [CythonVariable]s and their values. */
class CythonVariableDeclaration : PyStatementImpl()
