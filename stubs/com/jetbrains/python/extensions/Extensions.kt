// Stand-in for the host IDE's Python PSI extension functions, written here from the callers.
package com.jetbrains.python.extensions

import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.QualifiedName
import com.jetbrains.python.psi.resolve.QualifiedNameFinder

fun PyFile.getQName(): QualifiedName? = QualifiedNameFinder.moduleName(this)?.let { QualifiedName.fromDottedString(it) }
