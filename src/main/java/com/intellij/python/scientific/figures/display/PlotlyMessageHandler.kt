/*
 * Turns a Plotly display message into an interactive figure, taking its HTML and, when present, a
 * base64-encoded preview image decoded into an image. When there is no preview and the project
 * setting allows it, a row is added under the figure offering to install the kaleido package or to
 * stop suggesting it. Either link hides that row afterwards.
 */
package com.intellij.python.scientific.figures.display

import com.google.gson.JsonObject
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.python.scientific.DisplayMessageHandler
import com.intellij.python.scientific.PySciProjectComponent
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.python.scientific.PythonScientificIcons
import com.intellij.python.scientific.figures.base.FigureBase
import com.intellij.python.scientific.figures.base.FigureUtil
import com.intellij.python.scientific.figures.interactive.InteractiveFigure
import com.intellij.python.scientific.utils.PlotsCoroutinesService
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.IconUtil
import com.jetbrains.python.packaging.PyPackageInstallUtils
import com.jetbrains.python.sdk.getPythonSdk
import java.util.Base64
import javax.swing.JComponent
import kotlinx.coroutines.launch

class PlotlyMessageHandler : DisplayMessageHandler {
  override fun getApplicableMessageType(): String {
    return PlotsType.PLOTLY.id
  }

  override fun createFigure(dataObject: JsonObject, project: Project): FigureBase {
    // The html_string field is read unconditionally, while image_base64 is optional, so image
    // stays null when that field is absent.
    val htmlString = dataObject["html_string"].asString
    val imageString = dataObject["image_base64"]?.asString
    val image = imageString?.let { FigureUtil.fromRawBytes(Base64.getDecoder().decode(it)) }

    val icon = IconUtil.toSize(PythonScientificIcons.PlotlyIcon, 64, 48)
    // This is a var because the link lambdas read it when clicked, which happens after the panel
    // builder has returned and the result has been assigned.
    var additionalPanel: JComponent? = null
    // Without a static preview image, offer to install kaleido so one can be rendered
    if (imageString == null && PySciProjectComponent.getInstance(project).isSuggestInstallKaleido) {
      additionalPanel = panel {
        row {
          link(PyScientificBundle.message("link.label.install.kaleido.link")) {
            // The install runs in the plots coroutine scope rather than the click handler. Without
            // a Python SDK it returns early and the row stays visible.
            PlotsCoroutinesService.scope.launch {
              val sdk = getPythonSdk(project) ?: return@launch
              PyPackageInstallUtils.confirmAndInstall(project, sdk, "kaleido")
              // The row is hidden once confirmAndInstall returns.
              additionalPanel?.isVisible = false
            }
          }.gap(RightGap.SMALL).component.icon = AllIcons.General.Information
          label(PyScientificBundle.message("label.install.kaleido.to.see.preview")).gap(RightGap.SMALL)
          link(PyScientificBundle.message("action.dont.show.again")) {
            // This is stored on the project component, so figures created later skip the row.
            PySciProjectComponent.getInstance(project).isSuggestInstallKaleido = false
            additionalPanel?.isVisible = false
          }
        }
      }
    }
    // additionalPanel is null whenever a preview image exists or the suggestion is turned off.
    return InteractiveFigure.createDefault(htmlString, image, icon, project, additionalPanel)
  }

}
