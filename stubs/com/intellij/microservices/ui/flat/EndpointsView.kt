// Stand-in for the host IDE's endpoints tool window view: keeps the search it was asked to show.
package com.intellij.microservices.ui.flat

import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProjectModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindowManager

class EndpointsView(val project: Project) {
  var query: String = ""
    private set
  var filter: EndpointsFilter? = null
    private set

  /** Shows the search; a leading `tag: value` of the registered project model becomes its filter. */
  fun showEndpoints(query: String) {
    this.query = query
    val model = EndpointsProjectModel.EP_NAME.extensionList.firstOrNull() ?: return
    val tagged = Regex("^${Regex.escape(model.moduleQueryTag)}: (.*?)( /.*)?$").find(query) ?: return
    filter = model.createFilter(project, tagged.groupValues[1])
  }
}

private val VIEW_KEY = Key.create<EndpointsView>("endpoints.view")

/** The view of the Endpoints tool window while it is registered. */
fun getActiveEndpointsView(project: Project): EndpointsView? {
  ToolWindowManager.getInstance(project).getToolWindow("Endpoints") ?: return null
  return project.getUserData(VIEW_KEY) ?: EndpointsView(project).also { project.putUserData(VIEW_KEY, it) }
}
