/*
 * Tests the Flask web endpoint support on a fixture app whose app.py registers a blueprint from
 * api/views.py under both /api and /v2/. It covers the endpoints provider, the cached web
 * structure and its contexts, the gutter marker actions and the code vision entries. Results are
 * read back from what the platform shows or stores: the clipboard, the last hint or popup, the
 * last usage view, the selected editor, recorded HTTP client requests and the active endpoints
 * view.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hints.codeVision.ClickableTextCodeVisionEntry
import com.intellij.codeInsight.hints.codeVision.DaemonBoundCodeVisionProvider
import com.intellij.httpClient.http.request.microservices.OpenInHttpClientLineMarkerBuilder
import com.intellij.icons.AllIcons
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.ui.flat.getActiveEndpointsView
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.PsiElement
import com.intellij.usages.UsageView
import com.jetbrains.python.psi.PyReferenceExpression
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.datatransfer.DataFlavor

class EndpointsTest {
  /**
   * Evaluated for each test instance; by default JUnit Jupiter creates one instance per test
   * method.
   */
  private val fixture = FlaskFixture.app()
  private val project = fixture.project

  /**
   * Runs a marker's action as a click on element; the cast assumes that its handler accepts any
   * PsiElement.
   */
  @Suppress("UNCHECKED_CAST")
  private fun run(info: com.intellij.codeInsight.daemon.LineMarkerInfo<*>, element: PsiElement) =
    (info.navigationHandler as GutterIconNavigationHandler<PsiElement>).navigate(fixture.click(), element)

  /**
   * The one marker action of the function whose tooltip starts with title; single fails if none or
   * several match.
   */
  private fun action(function: String, title: String, file: String = "api/views.py") =
    fixture.markerActions(file, function).single { it.lineMarkerTooltip!!.startsWith(title) }

  @Test
  fun `endpoints list`() {
    val provider = fixture.provider
    assertEquals(EndpointsProvider.Status.HAS_ENDPOINTS, provider.getStatus(project))
    // The module filter finds exactly one group, the app titled app.
    val app = provider.getEndpointGroups(project, ModuleEndpointsFilter(fixture.module)).single()
    assertEquals("app", app.title)
    // Filtering by that web application gives back the same group alone.
    assertEquals(listOf(app), provider.getEndpointGroups(project, WebApplicationEndpointsFilter(app)).toList())
    // Compared as sets, so the order of endpoints does not matter. Each views.py route appears
    // once per blueprint prefix.
    val endpoints = provider.getEndpoints(app).map { provider.getEndpointPresentation(app, it).toString() }
    assertEquals(setOf("GET|POST /users", "GET /", "GET /api/items/{item_id}", "DELETE /api/items/{item_id}",
                       "GET /v2/items/{item_id}", "DELETE /v2/items/{item_id}"), endpoints.toSet())
    // The path presentation has no leading slash, unlike the endpoint presentation.
    val users = provider.getEndpoints(app).single { it.path.getPresentation() == "users" }
    assertSame(AllIcons.Nodes.RwAccess, provider.getEndpointPresentation(app, users).getIcon(false))
    // There is one URL target for users, and it carries both of its methods.
    assertEquals(setOf("GET", "POST"), (provider as WebApplicationEndpointsProvider).getUrlTargetInfo(app, users).single().methods)
    val handler = fixture.function("app.py", "users")
    // Navigation and documentation both lead to the handler function itself.
    assertSame(handler, provider.getNavigationElement(app, users))
    assertSame(handler, provider.getDocumentationElement(app, users))
    assertTrue(provider.isValidEndpoint(app, users))
  }

  @Test
  fun `web structure is cached, rebuilt after a change and absent while indexing`() {
    val first = fixture.structure()
    // Repeated calls with no edit return the same cached structure.
    assertSame(first, fixture.structure())
    val document = fixture.file("app.py").fileDocument
    // Appending a route changes the document, so the next call must build a new structure.
    document.insertString(document.textLength, "\n@app.route(\"/more\")\ndef more():\n    pass\n")
    val second = fixture.structure()
    assertNotSame(first, second)
    // The new handler has one context whose path presents as more, without the slash.
    assertEquals(listOf("more"), second.resolveWebApplicationContexts(fixture.function("app.py", "more")).values.single().urlPaths.map { it.getPresentation() })

    // In dumb mode the structure is not computed, and a notification with the bundle message is
    // recorded instead.
    com.intellij.openapi.project.DumbService.getInstance(project).isDumb = true
    assertNull(getProjectWebStructure(project))
    assertEquals(listOf(PyEndpointsBundle.message("web.structure.is.not.available.during.index.update")),
                 com.intellij.openapi.project.DumbService.getInstance(project).notifications)
  }

  @Test
  fun `contexts of a route handler and of a blueprint registration`() {
    // The item handler has a single context that holds both prefixed paths, /api first, and only
    // the GET method.
    val item = fixture.contexts(fixture.function("api/views.py", "item")).values.single()
    assertEquals(listOf("/api/items/{item_id}", "/v2/items/{item_id}"), item.urlPaths.map { it.toStringWithLeadingSlash() })
    assertEquals(listOf("GET"), item.httpMethods)

    // Among the contexts of app.py, picks the register_blueprint reference whose single context
    // mentions api, which leaves out the /v2/ registration.
    val registration = fixture.structure().resolveWebApplicationContexts(fixture.file("app.py")).entries
      .single { it.key.text == "app.register_blueprint" && "api" in it.value.values.single().urlPaths.toString() }.value.values.single()
    // The registration context covers the blueprint root and all the methods of its handlers,
    // DELETE and GET.
    assertEquals(listOf("/api"), registration.urlPaths.map { it.toStringWithLeadingSlash() })
    assertEquals(listOf("DELETE", "GET"), registration.httpMethods)
  }

  @Test
  fun `gutter marker merges the actions of every factory`() {
    val markers = fixture.markers("app.py")
    assertEquals(4, markers.size)
    // The users marker offers five actions in this order, with the path and methods shown in their
    // tooltips.
    val titles = fixture.markerActions("app.py", "users").map { it.lineMarkerTooltip }
    assertEquals(listOf("Copy URL path /users", "Find usages of the URL path", "Go to the parent route",
                        "Open GET|POST /users in the HTTP client", "Show all endpoints of app: app /users"), titles)
  }

  @Test
  fun `copy the url path`() {
    val function = fixture.function("app.py", "users")
    // A function with one path copies it at once and shows a confirmation hint.
    run(action("users", "Copy", "app.py"), function)
    assertEquals("/users", CopyPasteManager.getContents(DataFlavor.stringFlavor))
    assertEquals("URL path copied to the clipboard", (HintManager.getInstance().shown.last().component as javax.swing.JLabel).text)

    // With two paths, a chooser lists them first; choosing index 1 copies the /v2 path.
    run(action("item", "Copy"), fixture.function("api/views.py", "item"))
    val chooser = JBPopupFactory.getInstance().shown.last()
    assertEquals(listOf("/api/items/{item_id}", "/v2/items/{item_id}"), chooser.texts)
    chooser.choose(1)
    assertEquals("/v2/items/{item_id}", CopyPasteManager.getContents(DataFlavor.stringFlavor))
  }

  @Test
  fun `find usages of the url path`() {
    // For index the action finds no path and only shows a hint.
    run(action("index", "Find", "app.py"), fixture.function("app.py", "index"))
    assertEquals("No URL path to search for", (HintManager.getInstance().shown.last().component as javax.swing.JLabel).text)

    run(action("users", "Find", "app.py"), fixture.function("app.py", "users"))
    val search = UsageView.getLast(project)!!
    assertEquals(listOf("/users"), search.targets.map { it.name })
    assertEquals(7, search.usages.single().containingFile.fileDocument.getLineNumber(search.usages.single().textOffset) + 1)

    // Two paths again mean a chooser comes before any search.
    run(action("item", "Find"), fixture.function("api/views.py", "item"))
    assertEquals(listOf("/api/items/{item_id}", "/v2/items/{item_id}"), JBPopupFactory.getInstance().shown.last().texts)
  }

  @Test
  fun `navigate back to the parent context`() {
    val views = fixture.file("api/views.py")
    // views.py is opened first, so the jump below must switch the selected editor to app.py.
    val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, views.virtualFile, 0), true)!!
    assertTrue(EditorFactory.getInstance().getEditors(views.fileDocument).contains(editor))
    run(action("item", "Go to the parent"), fixture.function("api/views.py", "item"))
    val chooser = JBPopupFactory.getInstance().shown.last()
    // Each entry names the file holding the registration; index 1 picks the /v2 one.
    assertEquals(listOf("/api/items/{item_id} (app.py)", "/v2/items/{item_id} (app.py)"), chooser.texts)
    chooser.choose(1)
    val appEditor = FileEditorManager.getInstance(project).selectedTextEditor!!
    // The caret lands on app.register_blueprint: the parent of its leaf is the reference, whose
    // parent is the whole call.
    val registration = fixture.file("app.py").findElementAt(appEditor.caretModel.offset)!!.parent as PyReferenceExpression
    assertEquals("app.register_blueprint(bp, url_prefix=\"/v2/\")", registration.parent!!.text)
  }

  @Test
  fun `open the request in the http client`() {
    // Each merged marker is unfolded into its actions; the /api registration's marker is the one
    // whose action copies /api.
    val registration = fixture.markers("app.py").map { (it as com.intellij.codeInsight.daemon.MergeableLineMarkerInfo.MergedLineMarkerInfo).merged }
      .first { markers -> markers.any { it.lineMarkerTooltip == "Copy URL path /api" } }
    val http = registration.single { it.lineMarkerTooltip!!.startsWith("Open") }
    // The HTTP client action joins the registration's methods with |.
    assertEquals("Open DELETE|GET /api in the HTTP client", http.lineMarkerTooltip)
    run(http, registration.first().element!!)
    // Running it records one request per method against localhost.
    assertEquals(listOf("DELETE http://localhost/api", "GET http://localhost/api"), OpenInHttpClientLineMarkerBuilder.openedRequests(project))
  }

  @Test
  fun `show all endpoints`() {
    run(action("item", "Show all"), fixture.function("api/views.py", "item"))
    val view = getActiveEndpointsView(project)!!
    // The query leaves out the blueprint prefix, giving /items/{item_id} under app.
    assertEquals("app: app /items/{item_id}", view.query)
    assertEquals("app", (view.filter as WebApplicationEndpointsFilter).webApplication.title)
  }

  @Test
  fun `code vision shows the paths above elements with contexts`() {
    val provider = DaemonBoundCodeVisionProvider.EP_NAME.extensionList.single()
    val file = fixture.file("app.py")
    val editor = EditorFactory.getInstance().createEditor(file.fileDocument, project)
    // Pairs the text at the start of each entry's range with the clickable entry.
    val entries = provider.computeForEditor(editor, file).map { (range, entry) -> file.findElementAt(range.startOffset)!!.text to (entry as ClickableTextCodeVisionEntry) }
    assertTrue(entries.any { it.second.text == "/users" })
    // Clicking /users opens a popup of the same five actions, and the first one copies the path.
    entries.first { it.second.text == "/users" }.second.onClick(fixture.click(), editor)
    val actions = JBPopupFactory.getInstance().shown.last()
    assertEquals(5, actions.texts.size)
    actions.choose(0)
    assertEquals("/users", CopyPasteManager.getContents(DataFlavor.stringFlavor))
    assertFalse(entries.isEmpty())
  }
}
