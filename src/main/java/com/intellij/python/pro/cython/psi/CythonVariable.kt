package com.intellij.python.pro.cython.psi

import com.jetbrains.python.psi.PyTargetExpression

/** A name that a `cdef` declaration declares. */
class CythonVariable : PyTargetExpression()
