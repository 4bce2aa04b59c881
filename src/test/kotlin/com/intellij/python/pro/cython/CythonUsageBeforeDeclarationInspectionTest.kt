/*
 * Runs the inspection engine over one file and checks which names are reported as used before
 * their cdef declaration, each as text@line: message.
 */
package com.intellij.python.pro.cython

import com.intellij.codeInspection.InspectionEngine
import com.intellij.python.pro.projectOf
import com.intellij.python.pro.psiFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CythonUsageBeforeDeclarationInspectionTest {
  private fun reported(path: String, text: String): List<String> {
    val file = projectOf(path to text).psiFile(path)
    return InspectionEngine.inspect(file).map { "${it.psiElement.text}@${file.fileDocument.getLineNumber(it.psiElement.textRange.startOffset) + 1}: ${it.descriptionTemplate}" }
  }

  @Test
  fun `reports a use of a cdef variable before its declaration`() {
    val text = """
      print(count)
      cdef int count = 0
      print(count)
      """
    assertEquals(listOf("count@1: Cython variable 'count' is used before its declaration"), reported("counter.pyx", text))
  }

  @Test
  fun `definitions reach through branches and loops`() {
    val text = """
      if flag:
          cdef int a
      print(a)
      if flag:
          print(b)
      else:
          cdef double b
      for i in range(3):
          if i:
              print(c)
          cdef long c
      """
    assertEquals(listOf("b@5: Cython variable 'b' is used before its declaration"), reported("branches.pyx", text))
  }

  @Test
  fun `uses inside cdef and cpdef functions are not module level`() {
    val text = """
      cdef double scale(double x):
          return x * factor
      cpdef int clamp(int n):
          return min(n, limit)
      print(limit)
      cdef double factor = 2.0
      cdef int limit = 10
      """
    assertEquals(listOf("limit@5: Cython variable 'limit' is used before its declaration"), reported("functions.pyx", text))
  }

  @Test
  fun `names brought by cimport and files that are not Cython are not reported`() {
    val text = """
      from libc.math cimport sqrt
      cimport numpy as np
      print(sqrt, np)
      cdef double sqrt
      cdef int np
      """
    assertEquals(emptyList<String>(), reported("imports.pyx", text))
    // A .py file with the same kind of text gets no report.
    assertEquals(emptyList<String>(), reported("plain.py", "print(count)\ncdef int count = 0"))
  }
}
