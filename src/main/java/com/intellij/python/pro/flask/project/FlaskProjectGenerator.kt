/*
 * Writes the starter app file straight to disk through the base directory's NIO path, then, when
 * asked, creates the two folders through the virtual file system.
 */
package com.intellij.python.pro.flask.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.DirectoryProjectGenerator
import java.nio.file.Files

/** Lays out a Flask application: `app.py` with one route, and, when [createTemplateFolders], `templates/` and `static/`. */
class FlaskProjectGenerator(private val createTemplateFolders: Boolean) : DirectoryProjectGenerator {
  override fun generateProject(project: Project, baseDir: VirtualFile, module: Module) {
    // writeString creates app.py or truncates and replaces an existing one.
    Files.writeString(baseDir.toNioPath().resolve(APP_FILE), APP_TEXT)
    if (createTemplateFolders) {
      // The generator itself is passed as the requestor of the directory creation.
      baseDir.createChildDirectory(this, "templates")
      baseDir.createChildDirectory(this, "static")
    }
  }

  private companion object {
    const val APP_FILE = "app.py"
    /**
     * trimMargin removes everything up to each leading |, so the Python starts at column zero and
     * the function body keeps its four-space indent.
     */
    val APP_TEXT = """
      |from flask import Flask
      |
      |app = Flask(__name__)
      |
      |
      |@app.route('/')
      |def hello_world():
      |    return 'Hello World!'
      |""".trimMargin()
  }
}
