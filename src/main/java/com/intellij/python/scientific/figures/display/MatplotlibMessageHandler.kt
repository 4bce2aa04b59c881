/*
 * Turns a matplotlib display message into a plot figure. The payload's base64 image is decoded
 * first. An interactive figure is built when the message carries HTML other than the 3D marker;
 * otherwise a static image figure is built. In static mode, when interactive plots are enabled but
 * no HTML arrived and the suggestion is still active, a panel offers to install mpld3 or to stop
 * suggesting it. A non-negative plot index becomes the figure's search key.
 */
package com.intellij.python.scientific.figures.display

import com.google.gson.JsonObject
import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.python.scientific.DisplayMessageHandler
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.python.scientific.PySciProjectComponent
import com.intellij.python.scientific.figures.MatplotlibDisplayObject
import com.intellij.python.scientific.figures.base.FigureBase
import com.intellij.python.scientific.figures.base.FigureUtil
import com.intellij.python.scientific.figures.getDisplayObjectFromMap
import com.intellij.python.scientific.figures.image.ImageFigure
import com.intellij.python.scientific.figures.interactive.InteractiveFigure
import com.intellij.python.scientific.utils.PlotsCoroutinesService
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.python.packaging.PyPackageInstallUtils
import com.jetbrains.python.sdk.pythonSdk
import java.awt.image.BufferedImage
import java.io.IOException
import java.util.Base64
import javax.swing.JComponent
import kotlinx.coroutines.launch

class MatplotlibMessageHandler : DisplayMessageHandler {

  override fun getApplicableMessageType(): String {
    return PlotsType.MATPLOTLIB.id
  }

  override fun createFigure(dataObject: JsonObject, project: Project): FigureBase {
    val displayObject = getDisplayObjectFromMap(dataObject)

    val index = displayObject.plotIndex
    // Decoding runs before the mode is chosen, so a bad payload throws IllegalArgumentException
    // here whichever figure type would have resulted.
    val image = Util.createImage(displayObject)
    Logger.getInstance(MatplotlibMessageHandler::class.java).info("Plot is received: width=" + image.width)

    val htmlString = displayObject.htmlString
    // An HTML string equal to "3D" marks a 3D plot, which is shown as a static image even though
    // the string is non-empty.
    val is3DPlot = STRING_3D == htmlString

    val figure = if (htmlString.isNotEmpty() && !is3DPlot) {
      Logger.getInstance(MatplotlibMessageHandler::class.java).info("Interactive plots mode")
      InteractiveFigure.createDefault(htmlString, image, null, project)
    }
    else {
      var additionalPanel: JComponent? = null
      // The install hint appears only when interactive mode is on, the message brought no HTML at
      // all, and the suggestion has not been dismissed.
      if (PySciProjectComponent.getInstance(project).isInteractivePlotsMode && htmlString.isEmpty() && PySciProjectComponent.getInstance(
          project).isInteractivePlotsSuggested) {
        additionalPanel = panel {
          row {
            link(PyScientificBundle.message("link.label.install.mpld3.link")) {
              // Installation runs in a coroutine rather than in the click handler. With no Python
              // SDK configured nothing happens, and the panel is hidden only after
              // confirmAndInstall returns.
              PlotsCoroutinesService.Utils.scope.launch {
                val sdk = project.pythonSdk ?: return@launch
                PyPackageInstallUtils.confirmAndInstall(project, sdk, "mpld3")
                additionalPanel?.isVisible = false
              }
            }.gap(RightGap.SMALL).apply {
              component.setIcon(AllIcons.General.Information)
            }
            label(PyScientificBundle.message("label.install.mpld3.to.see.preview")).gap(RightGap.SMALL)
            link(PyScientificBundle.message("action.dont.show.again")) {
              // Clearing the flag stops the hint for later plots, while hiding the panel removes
              // it from this one.
              PySciProjectComponent.getInstance(project).isInteractivePlotsSuggested = false
              additionalPanel?.isVisible = false
            }
          }
        }
      }
      Logger.getInstance(MatplotlibMessageHandler::class.java).info("Static plots mode")
      ImageFigure.createDefault(image, project, additionalPanel)
    }

    // A negative index, such as -1, leaves the figure without a search key.
    if (index >= 0) {
      figure.setSearchKey(index)
    }

    return figure
  }

  object Util {

    /**
     * Invalid base64 raises a RuntimeException subclass and unreadable image bytes may raise
     * IOException. Both are rethrown as IllegalArgumentException with the cause kept.
     */
    internal fun createImage(displayObject: MatplotlibDisplayObject): BufferedImage {
      try {
        val imageBase64 = displayObject.imageBase64
        val bytes = Base64.getDecoder().decode(imageBase64)
        return FigureUtil.fromRawBytes(bytes)
      }
      catch (e: RuntimeException) {
        throw IllegalArgumentException("Couldn't decode image", e)
      }
      catch (e: IOException) {
        throw IllegalArgumentException("Couldn't decode image", e)
      }
    }
  }

  companion object {
    private const val STRING_3D = "3D"
  }
}
