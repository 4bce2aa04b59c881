package com.intellij.python.pro.cython.psi

import com.jetbrains.python.psi.PyImportElement

/** A name that `cimport` or `from ... cimport` brings. */
class CythonCImportElement : PyImportElement()
