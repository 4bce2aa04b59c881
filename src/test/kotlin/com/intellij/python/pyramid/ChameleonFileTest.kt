/*
 * Opens a project holding one .pt template and checks that the IDE treats it as a Chameleon file:
 * the PSI class, language, file type, display name and icon, and that it has no stub.
 */
package com.intellij.python.pyramid

import com.intellij.python.pro.projectOf
import com.intellij.python.pro.psiFile
import com.intellij.python.pyramid.templates.ChameleonLanguage
import com.intellij.python.pyramid.templates.file.ChameleonFileType
import com.intellij.python.pyramid.templates.psi.ChameleonFile
import com.intellij.util.PlaceholderIcon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ChameleonFileTest {
  @Test
  fun `a pt file of the project opens as a Chameleon file`() {
    val file = projectOf("templates/home.pt" to "<html><body tal:content=\"name\">Hello</body></html>").psiFile("templates/home.pt")
    assertTrue(file is ChameleonFile)
    assertEquals(ChameleonLanguage, file.language)
    assertEquals(ChameleonFileType, file.fileType)
    assertEquals("Chameleon file", file.toString())
    // The icon is a placeholder whose path ends in the chameleon.svg resource.
    assertTrue((file.getIcon(0) as PlaceholderIcon).path.endsWith("chameleon.svg"))
    assertNull((file as ChameleonFile).getStub())
  }
}
