/*
 * Makes an interactive figure whose HTML, encoded as UTF-8 by toByteArray, goes into an in-memory
 * plot.html shown in the editor type that HTML_EDITOR_TYPE names. A second in-memory plot.png
 * exists only when an image is passed, and the panel reports that file, not the HTML, as its
 * binary content.
 */
package com.intellij.python.scientific.figures.interactive

import com.intellij.openapi.project.Project
import com.intellij.python.scientific.figures.base.FigureBase
import com.intellij.python.scientific.figures.base.FigureContentPanelBase
import com.intellij.python.scientific.figures.base.FigureUtil
import com.intellij.python.scientific.figures.image.ImageVirtualFile
import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.JComponent

/** An interactive figure: its HTML shown in the HTML viewer, with the PNG kept when the program sent one. */
class InteractiveFigure private constructor(content: HtmlContentPanel, icon: Icon?, additionalPanel: JComponent?) : FigureBase(content, icon, additionalPanel) {
  class HtmlContentPanel(htmlFile: ImageVirtualFile, private val imageFile: ImageVirtualFile?, project: Project) : FigureContentPanelBase(htmlFile, project, HTML_EDITOR_TYPE) {
    override fun getFileWithBinaryContent(): ImageVirtualFile? = imageFile
    /**
     * Without an image this returns false, matching the null from getFileWithBinaryContent.
     */
    override fun isPngAvailable(): Boolean = imageFile != null
    override fun getFormat(): String = "html"
  }

  companion object {
    const val HTML_EDITOR_TYPE = "html"

    @JvmStatic
    fun createDefault(html: String, image: BufferedImage?, icon: Icon?, project: Project, additionalPanel: JComponent? = null): InteractiveFigure {
      // A null image yields no PNG file at all rather than an empty one.
      val imageFile = image?.let { ImageVirtualFile("plot.png", FigureUtil.toPng(it)) }
      return InteractiveFigure(HtmlContentPanel(ImageVirtualFile("plot.html", html.toByteArray()), imageFile, project), icon, additionalPanel)
    }
  }
}
