/*
 * Declares the Cython language with the ID Cython.
 */
package com.intellij.python.pro.cython

import com.intellij.lang.Language

object CythonLanguage : Language("Cython")
