/*
 * Builds a throwaway Python project on disk from a map of relative path to source text and opens
 * it. It then gives the endpoint tests their lookups: PSI files and functions, the web structure,
 * the single endpoints provider and gutter markers. Every lookup goes through root and project, so
 * construction must finish before any of them is used.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.codeInsight.daemon.MergeableLineMarkerInfo
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFunction
import java.awt.event.MouseEvent
import java.nio.file.Files
import javax.swing.JPanel

/** A Flask app written as Python files in a new project folder. */
class FlaskFixture(files: Map<String, String>) {
  val root = Files.createTempDirectory("flask")
  val project: Project
  val module: Module

  /**
   * Each text is trimIndent-ed and given a trailing newline, so sources can be written as indented
   * raw strings; parent folders are created first so paths such as api/views.py work.
   */
  init {
    for ((path, text) in files) {
      val file = root.resolve(path)
      Files.createDirectories(file.parent)
      Files.writeString(file, text.trimIndent() + "\n")
    }
    project = Project.open(root)
    // single() makes construction fail unless the opened project has exactly one module.
    module = ModuleManager.getInstance(project).modules.single()
  }

  /**
   * The cast is unchecked, and single() fails unless exactly one endpoints provider is registered.
   */
  @Suppress("UNCHECKED_CAST")
  val provider: EndpointsProvider<WebApplication, RenderedEndpoint>
    get() = EndpointsProvider.EP_NAME.extensionList.single() as EndpointsProvider<WebApplication, RenderedEndpoint>

  /**
   * Throws through !! or the cast when the path is missing or is not a Python file.
   */
  fun file(path: String): PyFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(root.resolve(path))!!) as PyFile

  fun function(path: String, name: String): PyFunction = file(path).findTopLevelFunction(name)!!

  fun structure(): ProjectWebStructure = getProjectWebStructure(project)!!

  fun contexts(element: PsiElement) = structure().resolveWebApplicationContexts(element)

  /** The gutter markers of a file, as the IDE collects them from the registered providers. */
  fun markers(path: String): List<LineMarkerInfo<*>> {
    // Only leaves, elements with no first child, are handed to every registered marker provider.
    val leaves = PsiTreeUtil.findChildrenOfType(file(path), PsiElement::class.java).filter { it.firstChild == null }
    val result = mutableListOf<LineMarkerInfo<*>>()
    LineMarkerProviderDescriptor.EP_NAME.extensionList.forEach { it.collectSlowLineMarkers(leaves, result) }
    return result
  }

  /** The actions of the marker of the function, by their titles. */
  fun markerActions(path: String, name: String): List<MergeableLineMarkerInfo<*>> {
    // The marker is picked by its start offset falling inside the function's text range; single()
    // fails on zero or several matches, and the cast fails if the marker is not a merged one.
    val marker = markers(path).single { function(path, name).textRange.contains(it.startOffset) }
    return (marker as MergeableLineMarkerInfo.MergedLineMarkerInfo).merged
  }

  /**
   * A single-click event at (0, 0) on a fresh panel, for invoking marker handlers.
   */
  fun click(): MouseEvent = MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)

  companion object {
    // The blueprint is registered twice: once keeping its own /api/ prefix and once with
    // url_prefix "/v2/", which in Flask replaces the blueprint's prefix, so each view is reachable
    // under two paths.
    val APP = """
      from flask import Flask
      from api.views import bp

      app = Flask(__name__)


      @app.route("/users", methods=("GET", "POST"))
      def users():
          return "users"


      @app.route("/")
      def index():
          return "index"


      app.register_blueprint(bp)
      app.register_blueprint(bp, url_prefix="/v2/")
    """
    val VIEWS = """
      from flask import Blueprint

      bp = Blueprint("api", __name__, url_prefix="/api/")


      @bp.route("/items/<int:item_id>")
      def item(item_id):
          return str(item_id)


      @bp.delete("/items/<int:item_id>")
      def delete_item(item_id):
          return ""
    """

    // api/__init__.py is written as just a newline; it makes api a package, so app.py can import
    // api.views.
    fun app() = FlaskFixture(mapOf("app.py" to APP, "api/__init__.py" to "", "api/views.py" to VIEWS))
  }
}
