/*
 * Checks how Flask routes become endpoints: blueprints mounted in a cycle, the masked common path
 * of several URL paths, and icons and HTTP-client marker titles chosen from the declared methods.
 * It also checks which objects count as Flask routers when resolved across files. Each test builds
 * a FlaskFixture, asks the endpoints provider for the groups of the fixture's module and compares
 * presentation strings.
 */
package com.intellij.python.endpoints

import com.intellij.icons.AllIcons
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.url.UrlPath
import com.intellij.python.endpoints.flask.FlaskHttpRouterProvider
import com.intellij.psi.PsiManager
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.python.endpoints.flask.FlaskRouterIndex
import com.jetbrains.python.psi.PyFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WebStructureRulesTest {
  /**
   * Flattens every endpoint of every application group in the module into its presentation string,
   * such as "GET /one/x".
   */
  private fun endpoints(fixture: FlaskFixture): List<String> {
    val provider = fixture.provider
    return provider.getEndpointGroups(fixture.project, ModuleEndpointsFilter(fixture.module)).flatMap { app ->
      provider.getEndpoints(app).map { provider.getEndpointPresentation(app, it).toString() }
    }
  }

  @Test
  fun `blueprints mounting each other are walked once around the cycle`() {
    // one mounts two at /two and two mounts one back at /back, so following mounts blindly would
    // never end.
    val fixture = FlaskFixture(mapOf("app.py" to """
      from flask import Flask, Blueprint
      app = Flask(__name__)
      one = Blueprint("one", __name__)
      two = Blueprint("two", __name__)

      @one.route("/x")
      def x():
          pass

      @two.route("/y")
      def y():
          pass

      one.register_blueprint(two, url_prefix="/two")
      two.register_blueprint(one, url_prefix="/back")
      app.register_blueprint(one, url_prefix="/one")
    """))
    // Each route appears once, under the path reached from app: x at /one/x and y at /one/two/y;
    // no /one/two/back/... path is produced.
    assertEquals(listOf("GET /one/x", "GET /one/two/y"), endpoints(fixture))
    // x belongs to exactly one application context, and that context lists only one URL path for
    // it.
    val paths = fixture.contexts(fixture.function("app.py", "x")).values.single().urlPaths.map { it.toStringWithLeadingSlash() }
    assertEquals(listOf("/one/x"), paths)
  }

  @Test
  fun `common path masking`() {
    fun paths(vararg p: String) = p.map { UrlPath.fromExactString(it) }
    // With no paths the result is just "/".
    assertEquals("/", paths().commonPathMasked())
    assertEquals("/api/users", paths("api/users").commonPathMasked())
    // Segments shared at the end are kept and a differing leading part becomes "...": api and v2
    // differ, items/{id} is common, giving "/.../items/{id}".
    assertEquals("/.../items/{id}", paths("api/items/{id}", "v2/items/{id}").commonPathMasked())
    // With nothing in common only "/.../" is left.
    assertEquals("/.../", paths("a/b", "c/d").commonPathMasked())
  }

  @Test
  fun `icons and http client titles follow the declared methods`() {
    val fixture = FlaskFixture(mapOf("app.py" to """
      from flask import Flask
      app = Flask(__name__)

      @app.get("/read")
      def read():
          pass

      @app.delete("/write")
      def write():
          pass

      @app.route("/other", methods=["CONNECT"])
      def other():
          pass

      @app.route("/all", methods=["GET", "POST", "PUT", "DELETE", "TRACE"])
      def all():
          pass
    """))
    val provider = fixture.provider
    val app = provider.getEndpointGroups(fixture.project, ModuleEndpointsFilter(fixture.module)).single()
    // Icons follow the methods: GET alone reads, DELETE alone writes, CONNECT is unknown, and a
    // mix of reads and writes gives RwAccess.
    val icons = provider.getEndpoints(app).associate { it.path.getPresentation() to provider.getEndpointPresentation(app, it).getIcon(false) }
    assertEquals(mapOf("read" to AllIcons.Nodes.ReadAccess, "write" to AllIcons.Nodes.WriteAccess,
                       "other" to AllIcons.Nodes.Unknown, "all" to AllIcons.Nodes.RwAccess), icons)

    // Picks the single merged marker action whose tooltip starts with "Open", the HTTP client
    // action.
    fun httpTitle(function: String) = fixture.markerActions("app.py", function).single { it.lineMarkerTooltip!!.startsWith("Open") }.lineMarkerTooltip
    assertEquals("Open CONNECT /other in the HTTP client", httpTitle("other"))
    // The five methods are sorted and only the first three are shown: DELETE, GET, POST, then
    // "...".
    assertEquals("Open DELETE|GET|POST|... /all in the HTTP client", httpTitle("all"))
  }

  @Test
  fun `objects resolve from a definition, a use in another file and type inference`() {
    val fixture = FlaskFixture(mapOf(
      "factory.py" to """
        from flask import Flask
        def make():
            return Flask(__name__)
        def other():
            return 1
      """,
      "app.py" to """
        from factory import make, other
        app = make()
        not_app = other()

        @app.route("/made")
        def made():
            pass

        @not_app.route("/ignored")
        def ignored():
            pass
      """))
    // Each file is paired with the keys FlaskRouterIndex stores for it, the input resolveObjects
    // takes.
    val files = listOf("factory.py", "app.py").map { fixture.file(it) }
      .associateWith { FileBasedIndex.getInstance().getFileData(FlaskRouterIndex.NAME, it.virtualFile, fixture.project).keys.toList() }
    // Results are keyed by qualified name, module then variable, such as "app.app".
    val resolved = FlaskHttpRouterProvider().resolveObjects(fixture.module, files).associateBy { it.qualifiedName }
    // app counts as a router because make() in factory.py returns Flask(...) and that type is
    // inferred through the import.
    assertEquals(Router("app", "", true, ""), resolved.getValue("app.app").router?.second)
    // not_app comes from other(), which returns 1, so it has no router and its route is left out
    // of the endpoints below.
    assertNull(resolved.getValue("app.not_app").router)
    assertEquals(listOf("GET /made"), endpoints(fixture))
  }
}
