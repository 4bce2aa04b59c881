package com.intellij.python.pro.cython

import com.intellij.lang.Language

/** Cython: Python with C declarations (`cdef`) and C-level imports (`cimport`). */
object CythonLanguage : Language("Cython")
