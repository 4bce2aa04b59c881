/*
 * Checks that the single registered project template is the Flask one. Committing its module
 * builder into an empty project must create a module under a hello folder, holding templates and
 * static folders and an app.py whose hello_world function carries an app.route decorator.
 */
package com.intellij.python.pro.flask

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleManager
import com.intellij.platform.ProjectTemplate
import com.intellij.python.pro.projectOf
import com.jetbrains.python.psi.PyFile
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.nio.file.Path

class FlaskProjectTemplateTest {
  @Test
  fun `the Flask template lays out a new module with a small Flask app`() {
    // single() fails unless exactly one template is registered at this extension point.
    val template = ExtensionPointName<ProjectTemplate>("com.intellij.projectTemplate").extensionList.single()
    assertEquals("Flask", template.getName())
    assertTrue(template.getDescription()!!.contains("one route"))

    val project = projectOf()
    val builder = template.createModuleBuilder()
    // The module goes into a hello subfolder of the empty project made by projectOf().
    builder.contentEntryPath = Path.of(project.basePath!!, "hello").toString()
    val module = builder.commitModule(project)!!
    assertTrue(module in ModuleManager.getInstance(project).modules)

    val root = module.contentRootFile!!
    assertTrue(Files.isDirectory(root.nioPath.resolve("templates")) && Files.isDirectory(root.nioPath.resolve("static")))
    val app = PsiManager.getInstance(project).findFile(root.findChild("app.py")!!) as PyFile
    assertNotNull(app.findTopLevelFunction("hello_world")!!.decoratorList!!.findDecorator("app.route"))
  }
}
